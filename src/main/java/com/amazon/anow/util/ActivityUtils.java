package com.amazon.anow.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.amazon.anow.home.HomeActivity;
import com.amazon.anow.home.WelcomeScreen;
import com.amazon.anow.location.Location;

/**
 * Contains static functions useful in setting up new activities
 * and changing flows between different screens.
 */
public class ActivityUtils {

    /** The URL parameter that contains the ref tag. */
    private static final String PARAMETER_REF = "ref";

    /**
     * Sets flags on the given intent that specify that we are
     * starting a new task. This makes sure the old stack is gone.
     * @param intent The intent to change.
     * @return The intent parameter with flags modified. It's the same object.
     */
    public static Intent setTaskFlags(Intent intent) {
        // CLEAR_TASK only takes effect together with NEW_TASK; with both set, every activity in
        // the task is removed before the new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Navigates to the home screen, appending the given ref tag to the URL.
     *
     * @param context The context to use to create the intent and call startActivity
     * @param refTag The ref tag to append to the home URL as a query string.
     */
    public static void goToHome(Context context, String refTag) {
        // The service URL plus the "home" path; when refTag is non-null, e.g. "abc", the result
        // ends "/home?ref=abc".
        Uri.Builder builder = Uri.parse(AppUtils.getServiceUrl(context)).buildUpon();
        builder.appendPath("home");

        // A null refTag leaves the query string off entirely.
        if (refTag != null) {
            builder.appendQueryParameter(PARAMETER_REF, refTag);
        }

        Intent homeIntent = new Intent(context, HomeActivity.class);
        homeIntent.putExtra("intentUrlKey", builder.build().toString());
        setTaskFlags(homeIntent);

        // The cast needs an Activity context, or it throws ClassCastException; finishing keeps the
        // caller from lingering after the task is cleared.
        context.startActivity(homeIntent);
        ((Activity) context).finish();
    }

    /**
     * @return true if the user has previously saved a zipcode, false otherwise.
     */
    public static boolean isZipCodeSaved() {
        // A saved zipcode is exactly a non-null one; an empty string still counts as saved.
        return getSavedZipCode() != null;
    }

    /**
     * @return the saved zipcode or null if none is stored.
     */
    public static String getSavedZipCode() {
        return Location.getZipcode();
    }

    /**
     * Creates the intent for zipcode entry to launch it. Also adds flags to the intent
     * and sets the key for the query string parameters based on the arguments passed.
     *
     * @param refTag The value of the ref tag to pass into the modal view. This can
     *               be set to null to remove it.
     */
    public static void goToEnterZipCodeScreen(Context context, String refTag) {
        // A builder with no scheme or path, used only to encode query parameters.
        Uri.Builder parameterBuilder = new Uri.Builder();

        if (refTag != null) {
            parameterBuilder.appendQueryParameter(PARAMETER_REF, refTag);
        }

        Intent launchIntent = new Intent(context, WelcomeScreen.class);
        // With refTag "abc" this passes "ref=abc"; with null refTag getQuery() returns null and
        // that null is passed on.
        launchIntent.putExtra("intentKeyQueryParameters", parameterBuilder.build().getQuery());
        setTaskFlags(launchIntent);

        // Same rule as goToHome: context must be an Activity, which is finished after the launch.
        context.startActivity(launchIntent);
        ((Activity) context).finish();
    }

    /**
     * Used to show a simple message and finish the current activity
     * @param message The message to show in the popup
     */
    public static void showAlertAndFinish(String message, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // The activity is finished only when the button is tapped, not when the dialog is shown;
        // context must be an Activity.
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        builder.create().show();
    }
}
