/*
 * Turns a public link that carries a search query into a search results screen. doProcess reads
 * "query" and "ref". With no saved zip code it opens zip code entry, with no query it opens home,
 * and otherwise goToQuerySearchPage builds a search intent from the query and ref tag, then
 * finishes the calling activity.
 */
package com.amazon.anow.publicurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazon.anow.search.SearchIntentBuilder;
import com.amazon.anow.util.ActivityUtils;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;
import com.amazon.traffic.automation.notification.PublicURLProcessor;

/**
 *  Class to process public urls that carry a search query
 */
public class SearchQueryURLProcessor extends PublicURLProcessor {
    private static final String TAG = SearchQueryURLProcessor.class.getSimpleName();

    private static final String PARAMETER_QUERY = "query";
    private static final String REF_TAG = "ref";
    private String refTag = null;
    private Uri mUri;

    public SearchQueryURLProcessor(Uri publicURI) {
        super(publicURI);
        mUri = publicURI;
    }

    @Override
    protected void doProcess(Context context) {
        final String query = mUri.getQueryParameter(PARAMETER_QUERY);
        refTag = mUri.getQueryParameter(REF_TAG);
        // The zip code check wins over a missing query, so a link with no query and no saved zip
        // code still goes to zip code entry.
        if (!ActivityUtils.isZipCodeSaved()) {
            ActivityUtils.goToEnterZipCodeScreen(context, refTag);
        } else if (query == null) {
            ActivityUtils.goToHome(context, refTag);
        } else {
            goToQuerySearchPage(query,context);
        }

    }

    @Override
    public String getMetricIdentity() {
        return null;
    }

    private void goToQuerySearchPage(String query, Context context) {
        Log.d(TAG, "RetailSearchQuery - Query[" + query + "] ");
        RetailSearchQuery rsQuery = new RetailSearchQuery(query);
        // The ref tag is attached to the search query object only when the link supplied one.
        if (refTag != null) {
            Log.d(TAG, "REF[" + refTag + "] ");
            rsQuery.setRefTag(refTag);
        }
        Intent searchIntent = new SearchIntentBuilder(context).showSearchEntryView(false)
                .query(query).retailSearchQuery(rsQuery).build();
        searchIntent = ActivityUtils.setTaskFlags(searchIntent);
        // Finishing after the launch requires the context to be an Activity.
        context.startActivity(searchIntent);
        ((Activity) context).finish();
    }
}
