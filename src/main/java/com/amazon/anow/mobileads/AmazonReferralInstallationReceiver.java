/*
 * Handles install-referrer broadcasts. Each intent that has an action is first handed to the ads
 * library's referrer receiver, then the utm_source value inside the referrer string is saved once
 * in DataStore. The referral_installation_source_tag_status flag makes the first saved value
 * permanent: after either a parsed source or the default has been stored, later broadcasts change
 * nothing.
 */
package com.amazon.anow.mobileads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazon.anow.util.DataStore;
import com.amazon.device.ads.AmazonOOReferrerBroadcastReceiver;

/**
 * A Receiver listens to installation tracking campaign intent consumes it, and records the referral source
 */
public class AmazonReferralInstallationReceiver extends BroadcastReceiver {
    private static final String TAG = "AmazonNowReferralInstallationReceiver";

    private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";

    private static final String REFERRAL_KEY = "referrer";

    // UTM is Urchin Tracking Module, a standard abbreviation to be used in URLs to track attribution
    private static final String REFERRAL_SOURCE_KEY = "utm_source";

    public static final String DEFAULT_UTM_SOURCE = "unknown_src";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w(TAG, "received intent");
        // Intents without an action return here, before the ads receiver sees them and without
        // recording a default.
        if (intent.getAction() == null) {
            Log.e(TAG, "Received intent has no action!");
            return;
        }
        String receivedReferrer = intent.getStringExtra(REFERRAL_KEY);
        String receivedReferralSource = null;

        new AmazonOOReferrerBroadcastReceiver().onReceive(context, intent);

        if (INSTALL_ACTION.equals(intent.getAction()) && receivedReferrer != null && receivedReferrer.trim().length() != 0) {
            // The referrer is a bare query string, so prefixing "?" lets Uri parse it. Example:
            // "utm_source=promo&utm_medium=cpc" becomes "?utm_source=promo&utm_medium=cpc", and
            // getQueryParameter("utm_source") returns "promo".
            Uri.Builder encodedUri = Uri.parse("?" + receivedReferrer).buildUpon();
            try {
                receivedReferralSource = encodedUri.build().getQueryParameter(REFERRAL_SOURCE_KEY);
            } catch (UnsupportedOperationException ue) {
                Log.e(TAG, "The referralSource uri is not supported", ue);
            }
            Log.w(TAG, "Referral Source:" + receivedReferralSource);

            // A missing or blank utm_source falls back to the default tag, just like a non-install
            // action or an empty referrer.
            if (receivedReferralSource != null && receivedReferralSource.trim().length() > 0) {
                if (!DataStore.getBoolean("referral_installation_source_tag_status")) {
                    DataStore.putBoolean("referral_installation_source_tag_status", true);
                    DataStore.putString("referral_installation_source_tag", receivedReferralSource);
                    Log.w(TAG, "received installation referralSource = " + receivedReferralSource + ", and saved it.");
                }
            } else {
                logDefaultReferralTag();
            }
        } else {
            logDefaultReferralTag();
        }
    }

    private void logDefaultReferralTag() {
        // The default is written only if nothing has been saved yet, so it never overwrites an
        // earlier real source.
        if (!DataStore.getBoolean("referral_installation_source_tag_status")) {
            DataStore.putBoolean("referral_installation_source_tag_status", true);
            DataStore.putString("referral_installation_source_tag", DEFAULT_UTM_SOURCE);
            Log.w(TAG, "received installation referralSource = " + DEFAULT_UTM_SOURCE + ", and saved it.");
        }
    }
}
