package com.amazon.anow.search;

import android.content.Context;
import android.content.Intent;

import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

/**
 * Builds the intent that opens the search screen, {@link TalaSearchActivity}: for a query, or for
 * a search data URL such as a node's.
 */
public class SearchIntentBuilder {

    /**
     * Package-private so that TalaSearchActivity reads the same keys.
     */
    static final String EXTRA_SHOW_SEARCH_ENTRY_VIEW = "showSearchEntryView";
    static final String EXTRA_QUERY = "query";
    static final String EXTRA_RETAIL_SEARCH_QUERY = "retailSearchQuery";
    static final String EXTRA_MERCHANT_ID = "merchantId";
    static final String EXTRA_DATA_URL = "dataUrl";

    private final Intent mIntent;

    public SearchIntentBuilder(Context context) {
        mIntent = new Intent(context, TalaSearchActivity.class);
    }

    /**
     * @param show Whether the screen shows its search entry view; it does unless told otherwise.
     */
    public SearchIntentBuilder showSearchEntryView(boolean show) {
        // When this is never called, TalaSearchActivity treats the entry view as shown.
        mIntent.putExtra(EXTRA_SHOW_SEARCH_ENTRY_VIEW, show);
        return this;
    }

    /**
     * @param query The keywords to search for.
     */
    public SearchIntentBuilder query(String query) {
        mIntent.putExtra(EXTRA_QUERY, query);
        return this;
    }

    /**
     * @param query The query with its ref tag and search data.
     */
    public SearchIntentBuilder retailSearchQuery(RetailSearchQuery query) {
        // Read back with getSerializableExtra. It takes precedence over the query extra for the
        // results page, while the query extra still fills the entry view.
        mIntent.putExtra(EXTRA_RETAIL_SEARCH_QUERY, query);
        return this;
    }

    /**
     * @param merchantId The sellers to limit the results to, pipe separated.
     */
    public SearchIntentBuilder merchantId(String merchantId) {
        // Pipe separated, unlike Store's comma-separated ids.
        mIntent.putExtra(EXTRA_MERCHANT_ID, merchantId);
        return this;
    }

    /**
     * @param dataUrl The path and query of a results page under the service URL, such as "/s/?n=123".
     */
    public SearchIntentBuilder dataUrl(String dataUrl) {
        // A non-empty data URL takes precedence over both queries and must begin with "/".
        mIntent.putExtra(EXTRA_DATA_URL, dataUrl);
        return this;
    }

    public Intent build() {
        // Returns a copy, so later builder calls don't change an intent already built.
        return new Intent(mIntent);
    }
}
