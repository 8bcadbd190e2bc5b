/*
 * Web screen that opens the shop-past-purchases page under the service URL, tagged with a fixed
 * ref value, and loads it only after an authentication step. startActivity builds the same URL as
 * getLaunchUrl and starts the screen or brings it forward. onCreate and onNewIntent then run auth
 * with that URL, while onResume reruns auth without a URL on every resume after the first. auth
 * syncs SSO cookies before calling authenticate.
 */
package com.amazon.anow.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.anow.account.SSO;
import com.amazon.anow.dcmmetrics.PageType;
import com.amazon.anow.util.AppUtils;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.mobile.mash.constants.WebConstants;

@PageType(pageType="now_shoppastpurchase")
public class ShopPastPurchaseActivity extends WebActivity {
    private static final String PATH = "shop-past-purchases";
    private static final String REF_KEY = "ref", REF_VALUE = "ya_shoppp_left_nav";
    /**
     * Stays false through the first onResume, which follows the auth call already made in
     * onCreate, so only later resumes recheck authentication.
     */
    private boolean shouldCheckAuth = false;

    public static void startActivity(Context context) {
        final Intent intent = new Intent(context, ShopPastPurchaseActivity.class);

        // For a service URL ending in /base, this yields
        // .../base/shop-past-purchases?ref=ya_shoppp_left_nav.
        Uri.Builder buildUri = Uri.parse(AppUtils.getServiceUrl(context))
                .buildUpon()
                .appendPath(PATH)
                .appendQueryParameter(REF_KEY, REF_VALUE);

        intent.putExtra(WebConstants.getWebViewUrlKey(), buildUri.toString());

        // REORDER_TO_FRONT reuses a running instance, whose onNewIntent then reruns
        // authentication.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Defer loading; the page is loaded once authentication has run
        getIntent().putExtra("intentDeferLoadKey", true);
        super.onCreate(savedInstanceState);
        auth(getLaunchUrl());
    }

    @Override
    protected String getLaunchUrl() {
        Uri.Builder buildUri = Uri.parse(AppUtils.getServiceUrl(this))
                .buildUpon()
                .appendPath(PATH)
                .appendQueryParameter(REF_KEY, REF_VALUE);

        return buildUri.build().toString();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        auth(getLaunchUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldCheckAuth) {
            auth(null);
        }
        shouldCheckAuth = true;
    }

    private void auth(final String url) {
        // When syncCookies returns true, authentication waits for the callback, which runs it on
        // success and on error alike. When it returns false, authentication runs at once.
        if (!SSO.syncCookies(true, new Callback() {
            @Override
            public void onSuccess(Bundle bundle) {
                authenticate(url);
            }
            @Override
            public void onError(Bundle bundle) {
                authenticate(url);
            }
        })) {
            authenticate(url);
        }
    }
}
