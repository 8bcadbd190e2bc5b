/*
 * Routes a public link to the order history screen. doProcess reads the "ref" query parameter into
 * refTag, then sends the user to zip code entry if no zip code is saved, to home if not signed in,
 * and otherwise to the orders screen. goToYourOrders reads the refTag field that doProcess set, so
 * it only works after that read.
 */
package com.amazon.anow.publicurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazon.anow.account.User;
import com.amazon.anow.orders.YourOrdersActivity;
import com.amazon.anow.util.ActivityUtils;
import com.amazon.traffic.automation.notification.PublicURLProcessException;
import com.amazon.traffic.automation.notification.PublicURLProcessor;

/**
 *  Class to process public urls that open the order history
 */
public class OrdersURLProcessor extends PublicURLProcessor {

    private static final String TAG = OrdersURLProcessor.class.getSimpleName();
    /**
     * Set in doProcess and read later by goToYourOrders; stays null when the link has no ref
     * parameter.
     */
    private String refTag = null;
    private Uri mUri;

    public OrdersURLProcessor(Uri publicURI) {
        super(publicURI);
        mUri = publicURI;
    }

    @Override
    protected void doProcess(Context context) throws PublicURLProcessException {
        refTag = mUri.getQueryParameter("ref");
        Log.d(TAG, "REF[" + refTag + "] ");
        // The zip code check comes first, so a signed-out user with no saved zip code still lands
        // on zip code entry.
        if (!ActivityUtils.isZipCodeSaved()) {
            ActivityUtils.goToEnterZipCodeScreen(context, refTag);
        } else if (!isUserSignedIn()) {
            ActivityUtils.goToHome(context, refTag);
        } else {
            goToYourOrders(context);
        }
    }

    @Override
    public String getMetricIdentity() {
        return null;
    }

    private boolean isUserSignedIn() {
        return User.isSignedIn();
    }

    private void goToYourOrders(Context context) {
        Intent orderHistoryIntent = new Intent(context, YourOrdersActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an orders activity that is already running to the
        // front instead of launching another.
        orderHistoryIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (refTag != null) {
            orderHistoryIntent.putExtra("ref", refTag);
        }
        orderHistoryIntent = ActivityUtils.setTaskFlags(orderHistoryIntent);
        // After launching, the context is cast to Activity and finished, so the caller must pass
        // an Activity.
        context.startActivity(orderHistoryIntent);
        ((Activity) context).finish();
    }
}
