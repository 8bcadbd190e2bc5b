package com.amazon.anow.home;

import android.net.Uri;
import android.os.Bundle;

import com.amazon.anow.applockout.AppLockoutUtils;
import com.amazon.anow.util.ActivityUtils;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.web.WebActivity;

/**
 * The launcher: the home page of the app's web site. A user with no saved zipcode is sent to
 * the welcome screen first.
 */
public class HomeActivity extends WebActivity {

    private static final String HOME_PATH = "home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final boolean zipCodeSaved = ActivityUtils.isZipCodeSaved();
        if (!zipCodeSaved) {
            // The page is not loaded for a user who must first enter a zipcode.
            getIntent().putExtra("intentDeferLoadKey", true);
        }
        // The defer extra is already on the intent here, so the web screen's setup sees it.
        super.onCreate(savedInstanceState);
        if (!zipCodeSaved) {
            // Opened after super.onCreate, so the home screen exists beneath the welcome screen.
            ActivityUtils.goToEnterZipCodeScreen(this, null);
        }
        AppLockoutUtils.initAppLockout(this, this);
    }

    /**
     * @return the URL extra of the intent, or the home page when the app is launched.
     */
    @Override
    protected String getLaunchUrl() {
        // A URL extra on the intent takes precedence. Otherwise the page is the service URL plus
        // "/home".
        final String url = super.getLaunchUrl();
        if (url != null) {
            return url;
        }
        return Uri.parse(AppUtils.getServiceUrl(this)).buildUpon().appendPath(HOME_PATH).build().toString();
    }
}
