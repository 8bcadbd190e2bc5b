package com.amazon.anow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.amazon.anow.location.Location;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.util.DataStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackEnd;

/** Test help for links: the app pointed at the stand-in back end, a link sent to a screen. */
public final class Links {

    /** The screen that the last link was sent to. */
    public static Activity opened;

    /** Points the app at the stand-in back end and saves a zipcode; returns the service URL. */
    public static String setUp() {
        // The URL is stored first so the app reads it; the value returned is the one the app will
        // really use.
        DataStore.putString(AppUtils.SERVICE_URL_KEY, BackEnd.start().serviceUrl());
        Location.setZipcode("560001");
        return AppUtils.getServiceUrl(RuntimeEnvironment.getApplication());
    }

    /**
     * Sends a VIEW link to the screen and waits for it to open the next screen or show an alert.
     * @return the intent of the next screen, or null.
     */
    public static Intent open(Class<? extends Activity> screen, String link) {
        // Clears dialogs from earlier links so alert() sees only this link's alert.
        ShadowAlertDialog.reset();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Kept even when nothing opens, so a test can inspect the screen itself.
        opened = activity;
        // Up to 100 rounds of 50 ms, about 5 s, for background work to post its result to the main
        // looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null || alert() != null) {
                // Takes the intent off the queue so the next call starts clean; null when only an
                // alert showed.
                return shadowOf(activity).getNextStartedActivity();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and counts as nothing opened.
                break;
            }
        }
        return null;
    }

    /** The message of the alert shown, or null. */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }
}
