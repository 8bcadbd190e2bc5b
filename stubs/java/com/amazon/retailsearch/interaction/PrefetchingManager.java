/*
 * Stand-in for the search library's prefetcher, which loads result pages ahead of a submit. It keeps
 * the queries it is asked to prefetch (the search box's one and up to a budget of suggestion ones),
 * drops them when told to cancel, and logs each request; it fetches nothing.
 */
package com.amazon.retailsearch.interaction;

import android.util.Log;

import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

import java.util.ArrayList;
import java.util.List;

public class PrefetchingManager {
    private static final String TAG = "PrefetchingManager";
    private static final int ISS_BUDGET = 5;

    private final List<String> issRequests = new ArrayList<String>();
    private String searchBoxRequest;

    public synchronized void prefetchForSearchBox(RetailSearchQuery query) {
        searchBoxRequest = query == null ? null : query.getKeywords();
        Log.d(TAG, "search box prefetch: " + searchBoxRequest);
    }

    public synchronized void prefetchForQueryBuilder(RetailSearchQuery query) {
        Log.d(TAG, "query builder prefetch: " + (query == null ? null : query.getKeywords()));
    }

    public synchronized void prefetchForISS(RetailSearchQuery query, int position) {
        issRequests.add(query.getKeywords());
        Log.d(TAG, "suggestion prefetch " + position + ": " + query.getKeywords());
    }

    public synchronized void cancelPreviousSearchBoxPrefetchingRequests() {
        searchBoxRequest = null;
    }

    public synchronized void cancelPreviousISSPrefetchingRequests() {
        issRequests.clear();
    }

    public boolean isPrefetchingEnabled() {
        return true;
    }

    public synchronized boolean isOutOfBudget() {
        return issRequests.size() >= ISS_BUDGET;
    }
}
