package com.amazon.retailsearch.android.ui;

/**
 * A view that finishes setting itself up once the screen showing it is in place.
 */
public interface DelayedInitView {

    /**
     * Called when the view has been pushed onto the screen.
     */
    void onPushViewCompleted();
}
