/*
 * Web activity that loads a page URL passed in an intent extra under the web-view URL key. When
 * that extra is missing, it falls back to the base launch URL and also sends the user home.
 */
package com.amazon.anow.publicurl;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amazon.anow.util.ActivityUtils;
import com.amazon.anow.web.WebActivity;
import com.amazon.mobile.mash.constants.WebConstants;

public class GenericDeepLinkWebActivity extends WebActivity {

    private static String TAG = GenericDeepLinkWebActivity.class.getSimpleName();
    private String mPageUrl;
    private Uri mUri;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The URL is read before super.onCreate, so mPageUrl is already set when any base-class
        // code running inside super.onCreate calls getLaunchUrl.
        Bundle args = getIntent().getExtras();
        mPageUrl = args.getString(WebConstants.getWebViewUrlKey());
        Log.d(TAG, "mPageUrl[" + mPageUrl + "] ");
        super.onCreate(savedInstanceState);
        // With no URL, getLaunchUrl returns super.getLaunchUrl, and the user is additionally sent
        // home with no ref tag.
        if (mPageUrl == null) {
            Log.d(TAG, "mPageURL is null.. Thus go to home");
            ActivityUtils.goToHome(this, null);
        }
    }

    /**
     * Get the launch URL for this page.
     *
     * @return String URL.
     */
    @Override protected String getLaunchUrl() {
        String url;
        if (mPageUrl != null) {
            Log.d(TAG, "LaunchURL : " + mPageUrl);
            url = mPageUrl;
        } else {
            Log.d(TAG, "SuperLaunchURL : " + super.getLaunchUrl());
            url = super.getLaunchUrl();
        }
        return url;
    }

}
