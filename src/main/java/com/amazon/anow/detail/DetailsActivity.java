/*
 * Builds the URL of a product's detail page. It appends "dp" and the intent's ASIN extra to the
 * service URL as path segments, then adds the ref extra as a query parameter when one was passed.
 */
package com.amazon.anow.detail;

import android.net.Uri;

import com.amazon.anow.util.AppUtils;
import com.amazon.anow.web.WebActivity;

/**
 * A product's detail page, for the ASIN in the "asinPath" extra.
 */
public class DetailsActivity extends WebActivity {

    private static final String DETAIL_PATH = "dp";
    private static final String INTENT_ASIN_PATH = "asinPath";
    private static final String PARAMETER_REF = "ref";

    @Override
    protected String getLaunchUrl() {
        final Uri.Builder builder = Uri.parse(AppUtils.getServiceUrl(this)).buildUpon()
                .appendPath(DETAIL_PATH)
                .appendPath(getIntent().getStringExtra(INTENT_ASIN_PATH));
        // For example, ASIN "B01" with ref "abc" gives the service URL plus "/dp/B01?ref=abc".
        // Without a ref the query is left off.
        final String refTag = getIntent().getStringExtra(PARAMETER_REF);
        if (refTag != null) {
            builder.appendQueryParameter(PARAMETER_REF, refTag);
        }
        return builder.build().toString();
    }
}
