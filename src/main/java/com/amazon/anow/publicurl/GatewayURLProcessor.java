/*
 * Routes a general entry link to zip code entry when none is saved, and otherwise to the home
 * screen. The ref query parameter is forwarded in both cases.
 */
package com.amazon.anow.publicurl;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.anow.util.ActivityUtils;
import com.amazon.traffic.automation.notification.PublicURLProcessException;
import com.amazon.traffic.automation.notification.PublicURLProcessor;

public class GatewayURLProcessor extends PublicURLProcessor {
    public static final String INTENT_REF_TAG = "ref";
    private static final String TAG = GatewayURLProcessor.class.getSimpleName();

    private Uri mUri;

    public GatewayURLProcessor(final Uri uri) {
        super(uri);
        mUri = uri;
    }

    @Override
    protected void doProcess(Context context) throws PublicURLProcessException {
        final String refTag = mUri.getQueryParameter(INTENT_REF_TAG);
        // refTag is null when the link has no ref parameter, and it is passed on unchanged to
        // whichever screen is chosen.
        Log.d(TAG, "REF[" + refTag + "] ");

        if (!ActivityUtils.isZipCodeSaved()) {
            ActivityUtils.goToEnterZipCodeScreen(context, refTag);
        } else {
            ActivityUtils.goToHome(context, refTag);
        }
    }

    @Override
    public String getMetricIdentity() {
        return null;
    }
}
