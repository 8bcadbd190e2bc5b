package com.amazon.retailsearch.android.ui.entry;

/**
 * Hears of the search box being emptied.
 */
public interface TransientSearchChangeListener {

    /**
     * Called when the search box holds no query any more.
     */
    void onQueryCleared();
}
