/*
 * Stand-in for the search box metrics logger: it logs each event.
 */
package com.amazon.retailsearch.android.api.log;

import android.util.Log;

public class SearchBoxLogger {
    private static final String TAG = "SearchBoxLogger";

    public void searchSuggestionsFirstKeyStroke() {
        Log.i(TAG, "first keystroke");
    }

    public void searchSuggestionsFirstEntryShowed() {
        Log.i(TAG, "first suggestion shown");
    }

    public void recordRecentSearchCleared() {
        Log.i(TAG, "past search cleared");
    }

    public void recordQueryBuilderUsage() {
        Log.i(TAG, "query builder used");
    }
}
