package com.amazon.retailsearch.android.api.display.input.listeners;

import com.amazon.retailsearch.android.ui.entry.SuggestionRowModifier;

/**
 * Lets a host see the suggestion rows before they render; called on the filter's worker thread.
 */
public interface ISSListener {

    /**
     * @param modifier A handle on the rows about to render.
     */
    void preRenderSuggestions(SuggestionRowModifier modifier);
}
