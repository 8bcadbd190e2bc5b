/*
 * Entry screen for incoming public links: onCreate hands the intent's data URI to the shared
 * processor factory, which picks a processor to open the next screen. A missing URI, or a
 * PublicURLProcessException from the factory, falls back to the home screen with no ref tag.
 */
package com.amazon.anow.publicurl;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amazon.anow.push.PublicURLProcessorFactoryImpl;
import com.amazon.anow.util.ActivityUtils;
import com.amazon.anow.web.WebActivity;
import com.amazon.traffic.automation.notification.PublicURLProcessException;

public class PublicUrlActivity extends WebActivity {

    public static final String TAG = PublicUrlActivity.class.getSimpleName();
    public static final String GENERIC_DEEPLINK_PATH_SEGMENT = "openapp";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The processor finishes the activity once it has opened the next screen, or when its
        // alert is closed, so an asynchronous check can still show its alert here.
        processURL();
    }

    private void processURL() {
        Log.d(TAG, "processURL call");
        Uri uri = getIntent().getData();
        if(uri != null) {
            try {
                Log.d(TAG, "PublicURLProcessorFactoryImpl URLProcessor URI : " + uri.toString());
                // The activity itself goes in as the context; the processors shown here cast it to
                // Activity and finish it after navigating.
                PublicURLProcessorFactoryImpl.getInstance().URLProcessor(uri,this);
            } catch (PublicURLProcessException pe) {
                Log.d(TAG, "Can't process the uri scheme. GoToHome on Exception:"+pe.getMessage());
                // No ref tag is passed because the link could not be handled.
                ActivityUtils.goToHome(this, null);
            }
        } else {
            Log.d(TAG, "Input URI is null. Go to Home");
            ActivityUtils.goToHome(this, null);
        }
    }
}
