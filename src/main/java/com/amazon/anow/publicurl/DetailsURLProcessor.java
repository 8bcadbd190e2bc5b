/*
 * Handles a public product link by reading its asin and ref query parameters. With no saved zip
 * code it goes to zip code entry, and with no asin it goes home. Otherwise it starts
 * DetailsActivity with the asin and ref as extras and finishes the launching activity. The ref is
 * kept in a field so that goToDetailPage can read it, which means doProcess must run first.
 */
package com.amazon.anow.publicurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazon.anow.detail.DetailsActivity;
import com.amazon.anow.util.ActivityUtils;
import com.amazon.traffic.automation.notification.PublicURLProcessException;
import com.amazon.traffic.automation.notification.PublicURLProcessor;

public class DetailsURLProcessor extends PublicURLProcessor {
    
    private static final String TAG = DetailsURLProcessor.class.getSimpleName();
    private static final String PARAMETER_ASIN = "asin";
    private Uri mUri;
    /**
     * Set by doProcess and read by goToDetailPage, so it holds the ref of the last processed URI.
     * It is null when the link has no ref parameter.
     */
    private String refTag = null;
    
    public DetailsURLProcessor(final Uri uri) {
        super(uri);
        mUri = uri;
    }

    @Override
    protected void doProcess(Context context) throws PublicURLProcessException {
        final String asin = mUri.getQueryParameter(PARAMETER_ASIN);
        refTag = mUri.getQueryParameter("ref");

        // The order of checks matters: a missing zip code wins even when an asin is present, and
        // the asin check only runs once a zip code is saved.
        if (!ActivityUtils.isZipCodeSaved()) {
            ActivityUtils.goToEnterZipCodeScreen(context, refTag);
        } else if (asin == null) {
            ActivityUtils.goToHome(context, refTag);
        } else {
            goToDetailPage(asin, context);
        }
    }

    @Override
    public String getMetricIdentity() {
        return null;
    }
    
    /**
     * Go to {@link DetailsActivity} Page passing <b>ASIN</b> also 
     * REF tag is passed 
     * 
     * @param asin String
     * @param context Context
     */
    private void goToDetailPage(final String asin, final Context context){
        Intent detailIntent = new Intent(context, DetailsActivity.class);
        detailIntent.putExtra("asinPath", asin);
        Log.d(TAG, "ASIN[" + asin + "] ");

        if (refTag != null) {
            Log.d(TAG, "REF[" + refTag + "] ");
            detailIntent.putExtra("ref", refTag);
        }
        // The intent returned by setTaskFlags is the one that gets started, so the result is
        // reassigned rather than ignored.
        detailIntent = ActivityUtils.setTaskFlags(detailIntent);
        // The context must be an Activity, because it is cast and finished right after the detail
        // page starts. This removes the link-handling screen from the back stack.
        context.startActivity(detailIntent);
        ((Activity) context).finish();
    }
}
