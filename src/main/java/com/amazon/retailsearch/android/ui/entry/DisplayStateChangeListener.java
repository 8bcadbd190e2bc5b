package com.amazon.retailsearch.android.ui.entry;

/**
 * Hears of a view being shown on screen or hidden.
 */
public interface DisplayStateChangeListener {

    /**
     * Called when the view's aggregated visibility turns visible.
     */
    void onShow();

    /**
     * Called when it turns not visible.
     */
    void onHide();
}
