/*
 * Stand-in for the search library's error logger: it logs each error.
 */
package com.amazon.retailsearch.android.api.log;

import android.util.Log;

public class RetailSearchLogger {
    private static final String TAG = "RetailSearchLogger";

    public void error(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
