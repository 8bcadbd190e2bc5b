/*
 * Opens the user's order list at the service URL plus "your-orders". It passes the intent's "ref"
 * extra along as a query parameter when one is present.
 */
package com.amazon.anow.orders;

import android.net.Uri;

import com.amazon.anow.util.AppUtils;
import com.amazon.anow.web.WebActivity;

/**
 * The list of the user's orders.
 */
public class YourOrdersActivity extends WebActivity {

    private static final String YOUR_ORDERS_PATH = "your-orders";
    private static final String PARAMETER_REF = "ref";

    @Override
    protected String getLaunchUrl() {
        final Uri.Builder builder =
                Uri.parse(AppUtils.getServiceUrl(this)).buildUpon().appendPath(YOUR_ORDERS_PATH);
        // A missing ref extra leaves the URL with no query, just the service URL plus
        // "/your-orders".
        final String refTag = getIntent().getStringExtra(PARAMETER_REF);
        if (refTag != null) {
            builder.appendQueryParameter(PARAMETER_REF, refTag);
        }
        return builder.build().toString();
    }
}
