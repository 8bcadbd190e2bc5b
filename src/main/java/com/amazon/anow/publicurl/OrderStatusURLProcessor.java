/*
 * Routes an order status link. With no saved zip code it goes to zip code entry. It goes home when
 * the user is signed out or the orderId is empty. Otherwise it builds the order status page URL on
 * the service base and starts OrderStatusActivity with that URL as intent data, then finishes the
 * launching activity. The ref is stored in a field by doProcess so that goToOrderStatusPage can
 * append it.
 */
package com.amazon.anow.publicurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.anow.account.User;
import com.amazon.anow.orders.OrderStatusActivity;
import com.amazon.anow.util.ActivityUtils;
import com.amazon.anow.util.AppUtils;
import com.amazon.traffic.automation.notification.PublicURLProcessException;
import com.amazon.traffic.automation.notification.PublicURLProcessor;

public class OrderStatusURLProcessor extends PublicURLProcessor {

    private static final String TAG = OrderStatusURLProcessor.class.getSimpleName();
    private static final String PARAMETER_REF = "ref";
    private static final String PARAMETER_ORDER_ID = "orderId";
    private Uri mUri;
    /**
     * Null until doProcess runs, and still null afterwards when the link carries no ref parameter.
     */
    private String refTag = null;

    public OrderStatusURLProcessor(final Uri uri) {
        super(uri);
        mUri = uri;
    }

    @Override
    protected void doProcess(Context context) throws PublicURLProcessException {
       refTag = mUri.getQueryParameter(PARAMETER_REF);
       String orderId = mUri.getQueryParameter(PARAMETER_ORDER_ID);
       Log.d(TAG, "REF[" + refTag + "] ");

        if (!ActivityUtils.isZipCodeSaved()) {
            ActivityUtils.goToEnterZipCodeScreen(context, refTag);
        } else if (!isUserSignedIn() || TextUtils.isEmpty(orderId)) {
            ActivityUtils.goToHome(context, refTag);
        } else {
            goToOrderStatusPage(orderId, context);
        }
    }

    @Override
    public String getMetricIdentity() {
        return null;
    }

    private boolean isUserSignedIn() {
        return User.isSignedIn();
    }

    /**
     * Parameters are appended in order, so orderId "99" with ref "push" gives
     * "<service>/orderStatus?orderId=99&ref=push". Without a ref, the URL ends after the orderId.
     */
    private void goToOrderStatusPage(final String orderId, final Context context) {
        final Uri.Builder uriBuilder = Uri.parse(AppUtils.getServiceUrl(context)).buildUpon();
        uriBuilder
                .appendPath("orderStatus")
                .appendQueryParameter(PARAMETER_ORDER_ID, orderId);

        if (refTag != null) {
            uriBuilder.appendQueryParameter(PARAMETER_REF, refTag);
        }

        Intent intent = new Intent(context, OrderStatusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The full page URL is passed as the intent data, not as an extra, for OrderStatusActivity
        // to read.
        intent.setData(uriBuilder.build());
        intent = ActivityUtils.setTaskFlags(intent);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

}
