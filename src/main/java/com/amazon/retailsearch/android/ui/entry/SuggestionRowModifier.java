package com.amazon.retailsearch.android.ui.entry;

import java.util.List;

/**
 * The host's handle on the suggestion rows about to render.
 */
public class SuggestionRowModifier {
    private final List<RetailSearchSuggestionRow> rows;

    /**
     * @param rows The rows about to render; may be null.
     */
    public SuggestionRowModifier(List<RetailSearchSuggestionRow> rows) {
        // The list itself is held, not a copy. Null is accepted.
        this.rows = rows;
    }
}
