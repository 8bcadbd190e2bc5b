/*
 * Tests the lockout screen shown at launch according to a configuration published through
 * RemoteConfigurationManager. Each test publishes a status (WARN, BLOCK or PASS) together with
 * texts and a warn frequency, and launches HomeActivity twice. It then takes the activity start
 * the application recorded, if any, to check whether an AppLockoutActivity was started and how it
 * behaves.
 */
package com.amazon.anow.applockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amazon.anow.R;
import com.amazon.anow.home.HomeActivity;
import com.amazon.anow.location.Location;
import com.amazon.anow.util.AppUtils;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Publishes a configuration with the status, then launches twice: the first launch syncs it. */
    private Activity launchWith(String status) throws Exception {
        RemoteConfigurationManager.publish(app.getString(R.string.arcus_app_config_id), new JSONObject()
                .put("statusState", status).put("warnFrequency", 2)
                .put("mainString", "Please update").put("featureString", "Faster checkout"));
        launch();
        // Waits up to 500 times 10 ms, about five seconds, for the first launch's sync to register
        // an app version code, which reads -1 until then; only the second launch is expected to
        // act on the configuration.
        for (int i = 0; i < 500 && AppLockoutUtils.getRegisteredAppVersionCode(app) == -1; i++) {
            Thread.sleep(10);
        }
        return launch();
    }

    private Activity launch() {
        Location.setZipcode("560001");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private AppLockoutActivity nextLockoutScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockoutActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records an activity start, so the recorded intent is used to build the
        // lockout screen for real.
        return Robolectric.buildActivity(AppLockoutActivity.class, intent).setup().get();
    }

    @Test
    public void warnShowsTheWarnScreenWithItsTexts() throws Exception {
        launchWith("WARN");
        AppLockoutActivity screen = nextLockoutScreen();

        assertEquals("Please update", ((TextView) screen.findViewById(R.id.applockout_main_string)).getText());
        TextView feature = screen.findViewById(R.id.applockout_feature_string);
        assertEquals("Faster checkout", feature.getText());
        assertEquals(View.VISIBLE, feature.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.applockout_continue_shopping).getVisibility());
        // Under WARN, back leaves the screen open, unlike BLOCK below.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void updateNowOpensTheStoreLinkWithItsReferrer() throws Exception {
        launchWith("WARN");
        AppLockoutActivity screen = nextLockoutScreen();

        screen.findViewById(R.id.applockout_update_now).performClick();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The referrer is URL-encoded "utm_source=anow_WARN_" followed by the version code, so
        // with version code 123 the data ends in "%3Danow_WARN_123".
        assertEquals("market://details?id=com.amazon.anow&referrer=utm_source%3Danow_WARN_"
                + AppUtils.getVersionCode(app), store.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void continueShoppingClosesTheWarningUntilTheCacheDurationPasses() throws Exception {
        launchWith("WARN");
        AppLockoutActivity screen = nextLockoutScreen();

        screen.findViewById(R.id.applockout_continue_shopping).performClick();

        assertTrue(screen.isFinishing());
        // The published warnFrequency of 2 is expected to drop to 1 after one dismissal.
        assertEquals(1, AppLockoutUtils.getWarnFrequency(app));
        launch();
        // The launch right after the dismissal starts nothing, so the warning stays closed while
        // the cached configuration is still in force.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void blockShowsTheBlockScreenWhoseBackFinishesIt() throws Exception {
        Activity launcher = launchWith("BLOCK");
        AppLockoutActivity screen = nextLockoutScreen();

        // BLOCK also finishes the home screen that launched it, leaving only the lockout screen.
        assertTrue(launcher.isFinishing());
        assertEquals("Please update", ((TextView) screen.findViewById(R.id.applockout_main_string)).getText());
        assertEquals(View.GONE, screen.findViewById(R.id.applockout_continue_shopping).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passShowsNothing() throws Exception {
        Activity launcher = launchWith("PASS");

        // Under PASS nothing is started and the home screen stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
    }
}
