/*
 * Opens a merchant storefront from a public link. doProcess stores the "ref" parameter, then
 * handleStoreFrontDeepLink checks for a saved zip code and a merchantId, splits the ids on commas
 * and starts CheckSellerServiceableTask. The task's callback either opens the first merchant's
 * store page in StorefrontWebActivity or shows an alert and finishes. Because the result arrives
 * through that callback, the calling activity can be finished after doProcess has returned.
 */
package com.amazon.anow.publicurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazon.anow.ChromeStyle;
import com.amazon.anow.R;
import com.amazon.anow.location.Store;
import com.amazon.anow.location.StorefrontWebActivity;
import com.amazon.anow.publicurl.network.CheckSellerServiceableTask;
import com.amazon.anow.push.PublicURLProcessorFactoryImpl;
import com.amazon.anow.util.ActivityUtils;
import com.amazon.anow.util.LocationUtil;
import com.amazon.traffic.automation.notification.PublicURLProcessException;
import com.amazon.traffic.automation.notification.PublicURLProcessor;

import java.util.Arrays;
import java.util.List;

/**
 *  Class to process public urls that open a merchant storefront
 */
public class StorefrontURLProcessor extends PublicURLProcessor {

    private static final String TAG = StorefrontURLProcessor.class.getName();

    private static final String PARAMETER_MERCHANT_ID = "merchantId";

    private static final String PARAMETER_PIN_CODE = "pin";

    /**
     * Splits on commas together with any surrounding whitespace, so "A1 , B2" becomes "A1" and
     * "B2".
     */
    private static final String COMMA_DELIMITED_REGEX = "\\s*,\\s*";

    private static final String PARAMETER_REF = "ref";
    /**
     * Set in doProcess before handleStoreFrontDeepLink runs, and read again later on the callback
     * path in goToStoreFront.
     */
    private String refTag = null;
    private Uri mUri;

    public StorefrontURLProcessor(Uri publicURI) {
        super(publicURI);
        mUri = publicURI;
    }


    @Override
    protected void doProcess(Context context) throws PublicURLProcessException {
        Log.d(TAG, "doProcess call");
        // Must be read before handleStoreFrontDeepLink, which passes refTag to the zip code and
        // home redirects.
        refTag = mUri.getQueryParameter(PARAMETER_REF);
        handleStoreFrontDeepLink(mUri, context);
    }

    @Override
    public String getMetricIdentity() {
        return null;
    }

    private void handleStoreFrontDeepLink(Uri uri, final Context context) {

        String merchantId = uri.getQueryParameter(PARAMETER_MERCHANT_ID);
        // Used only to fill the not-serviceable alert message, and kept final so the callback can
        // capture it.
        final String pin = uri.getQueryParameter(PARAMETER_PIN_CODE);
        Log.d(TAG, "MERCHANTID[" + merchantId + "]  PIN[" + pin + "] ");
        if (!ActivityUtils.isZipCodeSaved()) {
            ActivityUtils.goToEnterZipCodeScreen(context, refTag);
        } else if (merchantId == null) {
            ActivityUtils.goToHome(context, refTag);
        } else {
            // "A1,B2" gives a list of two ids; an empty merchantId gives a list holding one empty
            // string, while "," gives an empty list because String.split drops trailing empty
            // parts.
            final List<String> merchantIdList = Arrays.asList(merchantId.split(COMMA_DELIMITED_REGEX));
            final CheckSellerServiceableTask task = new CheckSellerServiceableTask(context, merchantIdList,
                    new PublicURLProcessorFactoryImpl.MerchantServiceableCallback() {
                        @Override
                        public void callback(boolean isServiceable) {
                            // Only the first id chooses the store, even when several ids were sent
                            // to the serviceability check.
                            if (isServiceable && !merchantIdList.isEmpty()) {
                                final Store store = LocationUtil.getStoreByMerchantId(merchantIdList.get(0));
                                if (store != null) {
                                    goToStoreFront(store.getStoreUrl(), context);
                                } else {
                                    // The merchant is serviceable but no store is known locally
                                    // for that id, so the "not featured" alert is shown and the
                                    // activity finishes.
                                    ActivityUtils.showAlertAndFinish(context.getResources().getString(R.string.alert_dialog_merchant_not_featured), context);
                                }
                            } else {
                                // Reached when the merchant is not serviceable or the id list is
                                // empty; the alert text is formatted with the pin taken from the
                                // link.
                                String message = String.format(context.getResources().getString(R.string.alert_dialog_merchant_not_serviceable), pin);
                                ActivityUtils.showAlertAndFinish(message, context);
                            }
                        }
                    }, TAG);
            // The task runs on its own, so doProcess returns before the callback decides where to
            // go.
            task.execute();

        }
    }

    private void goToStoreFront(String storeFrontUrl, Context context) {

        // The store URL keeps its existing query and gains ref when present, e.g. "store?x=1" with
        // ref "abc" becomes "store?x=1&ref=abc".
        final Uri.Builder builder = Uri.parse(storeFrontUrl).buildUpon();
        if (refTag != null) {
            Log.d(TAG, "REF[" + refTag + "] ");
            builder.appendQueryParameter(PARAMETER_REF, refTag);
        }

        Intent intent = new Intent(context, StorefrontWebActivity.class);
        intent.putExtra("intentUrlKey", builder.build().toString());
        intent.putExtra("intentStyleKey", new ChromeStyle(ChromeStyle.ChromeLayout.NORMAL));
        intent = ActivityUtils.setTaskFlags(intent);
        context.startActivity(intent);
        ((Activity) context).finish();

    }
}
