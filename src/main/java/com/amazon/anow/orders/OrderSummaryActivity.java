/*
 * Computes the URL that the web view loads for the order summary page. A deep link whose host
 * contains "amazon-now" is checked for an "order-summary" first path segment, rebuilt on the
 * service URL, and marked with externalRequest=1. Any other launch gets the bare service URL.
 * onNewIntent swaps in the new intent and reloads, so getLaunchUrl always reads the latest intent.
 */
package com.amazon.anow.orders;

import android.content.Intent;
import android.net.Uri;

import com.amazon.anow.util.AppUtils;
import com.amazon.anow.web.WebActivity;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

/**
 * Builds the order summary web page URL, adding the attribution parameter when launched
 * from an external link.
 */
public class OrderSummaryActivity extends WebActivity {

    public static final String PATH = "order-summary";
    private static final String PARAMETER_EXTERNAL_REQUEST = "externalRequest";
    private static final String PARAMETER_ORDER_ID = "orderId";
    private static final String EXTERNAL_REQUEST = "1";
    private static final String AMAZON_NOW = "amazon-now";

    @Override
    protected String getLaunchUrl() {
        final Uri.Builder uriBuilder =
                Uri.parse(AppUtils.getServiceUrl(OrderSummaryActivity.this)).buildUpon();

        final Uri intentData = getIntent().getData();

        // Only data whose host contains "amazon-now" is rewritten. Intents with no data, or with
        // another host, fall through to the bare service URL.
        if (intentData != null && intentData.getHost() != null && intentData.getHost().contains(AMAZON_NOW)) {
            final List<String> paths = intentData.getPathSegments();
            // When the link has no path or a different first segment, the activity finishes, but
            // the base URL is still returned so the caller gets a non-null value.
            if (CollectionUtils.isEmpty(paths) || !paths.get(0).equalsIgnoreCase(PATH)) {
                finish();
                return uriBuilder.build().toString();
            }

            uriBuilder.appendPath(paths.get(0));

            // The orderId query is copied only when the path is exactly one segment. For example,
            // ".../order-summary?orderId=7" gives
            // "<service>/order-summary?orderId=7&externalRequest=1". Only the first segment is
            // ever appended, so any later segments are dropped.
            if (paths.size() == 1) {
                final String orderId = intentData.getQueryParameter(PARAMETER_ORDER_ID);
                uriBuilder.appendQueryParameter(PARAMETER_ORDER_ID, orderId);
            }
            // Set the query string for attributing.
            uriBuilder.appendQueryParameter(PARAMETER_EXTERNAL_REQUEST, EXTERNAL_REQUEST);
        }

        // Load the Order Details page.
        return uriBuilder.build().toString();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run before getLaunchUrl, which reads getIntent(). Without it, the reload
        // would rebuild the URL from the old intent.
        setIntent(intent);
        loadUrl(getLaunchUrl());
    }
}
