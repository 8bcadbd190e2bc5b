/*
 * Loads the order status page. When the intent's data host contains "amazon-now", it maps the
 * link's first path segment and orderId onto the service URL and marks the request as external.
 * Otherwise it loads the bare service URL. A new intent replaces the current one and reloads the
 * page from it.
 */
package com.amazon.anow.orders;

import android.content.Intent;
import android.net.Uri;

import com.amazon.anow.util.AppUtils;
import com.amazon.anow.util.Util;
import com.amazon.anow.web.WebActivity;

import java.util.List;

/**
 * Builds the order status web page URL from the intent's data, adding the attribution parameter
 * when launched from an external link.
 */
public class OrderStatusActivity extends WebActivity {

    public static final String PATH = "orderStatus";
    private static final String PARAMETER_EXTERNAL_REQUEST = "externalRequest";
    private static final String PARAMETER_ORDER_ID = "orderId";
    private static final String EXTERNAL_REQUEST = "1";
    private static final String AMAZON_NOW = "amazon-now";

    @Override
    protected String getLaunchUrl() {
        final Uri.Builder uriBuilder = Uri.parse(AppUtils.getServiceUrl(this)).buildUpon();
        final Uri intentData = getIntent().getData();

        // Only links whose first path segment equals orderStatus, in any letter case, pass. Any
        // other link finishes the screen and still returns the bare service URL.
        if (intentData != null && intentData.getHost() != null && intentData.getHost().contains(AMAZON_NOW)) {
            final List<String> paths = intentData.getPathSegments();
            if (Util.isEmpty(paths) || !paths.get(0).equalsIgnoreCase(PATH)) {
                finish();
                return uriBuilder.build().toString();
            }
            // The segment keeps the link's case. For example, "/ORDERSTATUS?orderId=123" becomes
            // the service URL plus "/ORDERSTATUS?orderId=123&externalRequest=1".
            uriBuilder.appendPath(paths.get(0));
            uriBuilder.appendQueryParameter(PARAMETER_ORDER_ID, intentData.getQueryParameter(PARAMETER_ORDER_ID));
            uriBuilder.appendQueryParameter(PARAMETER_EXTERNAL_REQUEST, EXTERNAL_REQUEST);
        }
        return uriBuilder.build().toString();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before getLaunchUrl, which reads getIntent(); without it the
        // previous link would be loaded again.
        setIntent(intent);
        loadUrl(getLaunchUrl());
    }
}
