package com.amazon.retailsearch.android.ui.entry;

import com.amazon.retailsearch.android.api.display.input.listeners.ISSListener;
import com.amazon.retailsearch.android.api.display.input.listeners.QuerySubmitListener;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

/**
 * The host of a search entry: it gets the submitted queries, may look at the suggestions before
 * they render and hears of the box being cleared.
 */
public interface SearchEntryViewListener extends QuerySubmitListener<RetailSearchQuery>, ISSListener,
        TransientSearchChangeListener {
}
