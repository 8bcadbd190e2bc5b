/*
 * Runs the app inside Robolectric from a JUnit test and follows it from screen to screen. run
 * stores the BackEnd's URL in DataStore and builds a launcher or link intent. It then passes each
 * intent to show, which creates the activity, lets the main looper drain, prints what it finds and
 * fills a form if there is one. The next intent is the next activity start that the application
 * recorded. Output goes to stdout with a fixed prefix, and the last screen is rendered to a PNG
 * file.
 */
package com.amazon.anow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.anow.location.Location;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.util.DataStore;
import com.amazon.anow.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackEnd;

/**
 * The start command: runs the app in Robolectric as a device would. It starts the stand-in back
 * end and points the app at it (-Dzipcode saves a zipcode first), then starts the launcher, or with -Dlink=… the activity the
 * manifest's intent filters pick for that link, and follows each screen that opens in turn. Each
 * screen is printed with its intent and the URL its WebView loads, with any dialog or notification;
 * a screen with an input field and a button is filled with -Dinput (after an empty try). A picture
 * of the last screen is written to target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before any screen is built, so the URL that AppUtils reports, printed next, is
        // the back end's.
        DataStore.putString(AppUtils.SERVICE_URL_KEY, BackEnd.start().serviceUrl());
        say("service URL " + AppUtils.getServiceUrl(app));
        if (System.getProperty("zipcode") != null) {
            Location.setZipcode(System.getProperty("zipcode"));
        }

        String link = System.getProperty("link");
        // A missing or empty -Dlink starts from the package's launcher intent; otherwise the link
        // is matched against the manifest.
        Intent intent = link == null || link.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : startIntentFor(app, Uri.parse(link));
        Activity activity = null;
        // At most ten screens are followed, so screens that keep starting each other cannot loop
        // forever; the loop also ends when a screen starts nothing, because getNextStartedActivity
        // then returns null and removes what it returns.
        for (int step = 0; intent != null && step < 10; step++) {
            activity = show(intent);
            intent = shadowOf(app).getNextStartedActivity();
        }
        // activity stays null when no start intent was found, and then no picture is taken.
        if (activity != null) {
            picture(activity);
        }
    }

    private static Intent startIntentFor(Context context, Uri link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(intent, 0);
        if (targets.isEmpty()) {
            say("no screen takes " + link);
            return null;
        }
        // The first match wins and is made explicit, so show can load its class from the component
        // name; if two activities accept the link, the one the package manager lists first is
        // used.
        return intent.setClassName(context, targets.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so each intent followed must name
        // its component.
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        say("screen " + screen.getSimpleName() + "  intent " + intent.toUri(0));
        // setup() takes the activity through create, start and resume; settle then lets the work
        // it posted run before anything is read.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        if (activity instanceof WebActivity) {
            say("  loads " + shadowOf(((WebActivity) activity).getWebView()).getLastLoadedUrl());
        }
        // fill runs before the dialog check, so a dialog opened by the submitted input is printed
        // as well.
        fill(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            say("  dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        NotificationManager notifications =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // A title or text missing from the extras prints as "null".
            say("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return activity;
    }

    /** Tries the screen's button with the field empty, then with the input. */
    private static void fill(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // find searches depth-first and stops at the first match, so only the first field and
        // first button in view order are used.
        EditText field = find(root, EditText.class);
        Button button = find(root, Button.class);
        if (field == null || button == null) {
            return;
        }
        // The first click, with the field still empty, shows whatever error the screen sets;
        // getError is null if it sets none.
        button.performClick();
        settle();
        say("  empty input: " + field.getError());
        // Without -Dinput the field gets "560001".
        field.setText(System.getProperty("input", "560001"));
        say("  input " + field.getText());
        button.performClick();
        settle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A view of the wanted type is returned before its children are searched; null comes back
        // when nothing in the tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // A TextView ends its branch and each text gets a trailing space, so a dialog with the
            // texts "A" and "B" prints as "A B ".
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Lets background work and the main looper run for a moment. */
    private static void settle() {
        // Twenty rounds of idling plus a 50 ms sleep, about one second, give other threads time to
        // post back; the last idle runs whatever was posted during the final sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and skips the last idle.
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void picture(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 480;
        int height = 800;
        // EXACTLY specs followed by layout give the view tree exactly 480 by 800 pixels before it
        // is drawn, whatever size it had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path is resolved from the working directory; FileOutputStream throws if the
        // target folder does not exist.
        File file = new File("target/last-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect; try-with-resources closes
            // the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("picture " + file.getAbsolutePath());
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
