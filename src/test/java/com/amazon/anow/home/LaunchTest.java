/*
 * Walks a first launch from the launcher intent through entering a zipcode. With no zipcode saved,
 * the home screen loads no URL and starts the welcome screen. The welcome screen rejects an empty
 * zipcode, then saves a typed one and starts home with the query parameters it was given. A second
 * launch then loads the home URL directly, because the saved zipcode in Location is the state
 * carried between the steps.
 */
package com.amazon.anow.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.amazon.anow.R;
import com.amazon.anow.location.Location;
import com.amazon.anow.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void newUserSavesZipcodeThenHomeLoads() {
        // The same intent the launcher sends when the app icon is tapped.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.amazon.anow");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(launch)).setup().get();
        // No zipcode yet, so the web view has loaded nothing.
        assertNull(shadowOf(home.getWebView()).getLastLoadedUrl());
        Intent welcomeIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeScreen.class.getName(), welcomeIntent.getComponent().getClassName());

        // Query parameters put on the welcome intent reappear on the home URL it starts, as
        // "home?ref=abc" below shows.
        welcomeIntent.putExtra("intentKeyQueryParameters", "ref=abc");
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class, welcomeIntent).setup().get();
        EditText zipcode = welcome.findViewById(R.id.welcome_zipcode);
        welcome.findViewById(R.id.welcome_continue).performClick();
        // An empty field gets an error, nothing is saved and no screen is started.
        assertNotNull(zipcode.getError());
        assertNull(Location.getZipcode());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        zipcode.setText("560001");
        welcome.findViewById(R.id.welcome_continue).performClick();
        assertEquals("560001", Location.getZipcode());
        Intent homeIntent = shadowOf(welcome).getNextStartedActivity();
        String serviceUrl = AppUtils.getServiceUrl(welcome);
        // The passed "ref=abc" is appended to the home URL only on this hand-off.
        assertEquals(serviceUrl + "home?ref=abc", homeIntent.getStringExtra("intentUrlKey"));

        home = Robolectric.buildActivity(HomeActivity.class, new Intent(launch)).setup().get();
        // On a fresh launch with the zipcode saved, home loads the plain home URL with no ref.
        assertEquals(serviceUrl + "home", shadowOf(home.getWebView()).getLastLoadedUrl());
    }
}
