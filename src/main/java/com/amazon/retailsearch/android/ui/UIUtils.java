package com.amazon.retailsearch.android.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * View helpers of the search library.
 */
public class UIUtils {

    /**
     * Hides the soft keyboard shown for the window of the given view.
     *
     * @param view Any view in the window.
     */
    public static void closeSoftKeyboard(View view) {
        // The view must be attached to a window for its token to name one.
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
