package com.amazon.anow.applockout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.util.Log;

import com.amazon.anow.R;
import com.amazon.anow.remoteconfig.ConfigSyncUtils;
import com.amazon.anow.remoteconfig.RemoteConfigManagerUtils;
import com.amazon.anow.util.AppUtils;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import org.json.JSONObject;

/**
 * Utility class for all actions related to App Lockout start up and shutdown.
 *  
 */
public final class AppLockoutUtils {

    private static final String TAG = AppLockoutUtils.class.getSimpleName();

    // Constants for shared preferences.
    public static final String PREF_WARN_FREQUENCY = "com.amazon.anow.applockout.pref.WARN_FREQUENCY";
    public static final String PREF_WARN_TIME = "com.amazon.anow.applockout.pref.WARN_TIME";
    public static final String APP_VERSION_CODE = "com.amazon.anow.applockout.pref.APP_VERSION_CODE";

    // Private constructor to prevent instantiation meant as a utils class.
    private AppLockoutUtils() {
        // Do nothing.
    }

    /**
     * Initializes the sync of values from the arcus config and the check for redirection.
     * If no app version code is registered, or it differs from the current one (e.g. after an upgrade),
     * a forced sync of the configuration is started.
     * In all other cases, a regular refresh is started and the interstitial is shown if applicable.
     *
     * @param context
     *            activity context from calling activity
     * @param activity
     *            The calling activity.
     */
    public static void initAppLockout(Context context, Activity activity) {
        int registeredVersionCode = getRegisteredAppVersionCode(context);

        // A version code of -1 means nothing is registered yet. In either case only a forced sync
        // runs, and no interstitial is shown on this launch.
        if (registeredVersionCode == -1 || registeredVersionCode != AppUtils.getVersionCode(context)) {
            ConfigSyncUtils.initForcedSync(context);
        }
        else {
            ConfigSyncUtils.initRefreshSync(context);
            // This decision uses the configuration already stored locally, not the result of the
            // refresh just started.
            showInterstitialIfApplicable(context, activity);
        }
    }

    /**
     * Saves the NOW application version code in shared preference.
     *
     * @param context
     *            App context from calling activity.
     */
    public static void registerAppVersionCode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = pref.edit();
        int appVersionCode = AppUtils.getVersionCode(context);
        Log.d(TAG, "App version code to be put into shared preference is: " + appVersionCode);
        editor.putInt(APP_VERSION_CODE, appVersionCode);

        editor.commit();
    }

    /**
     * Gets the last registered App version code stored in shared preference.
     *
     * @param context
     *            App context from calling activity.
     * @return the registered app version code, or -1 when none is available.
     */
    public static int getRegisteredAppVersionCode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        int registeredVersionCode = pref.getInt(APP_VERSION_CODE, -1);
        Log.d(TAG, "App version code coming from shared preference is: " + registeredVersionCode);
        return registeredVersionCode;
    }

    /**
     * Decides which interstitial page to be displayed (if applicable).
     * If the status state if WARN or BLOCK, appropriate pages are loaded.
     *
     * @param context
     *            App context from calling activity.
     * @param activity
     *            The calling activity.
     */
    public static void showInterstitialIfApplicable(Context context, Activity activity) {
        Pair<String, JSONObject> pair = getStatusStateValueAndConfig(context);
        String statusStateValue = pair.first;
        JSONObject cfgJson = pair.second;

        // The status state is never null here because it defaults to the pass string. Any value
        // other than warn or block, compared without regard to case, lets the app continue.
        if (statusStateValue.equalsIgnoreCase(context.getResources().getString(R.string.status_state_warn))) {
            Log.d(TAG, "Warn Screen is shown!!!!");
            startWarnActivity(context, cfgJson);
        }
        else if (statusStateValue.equalsIgnoreCase(context.getResources().getString(R.string.status_state_block))) {
            Log.d(TAG, "Block Screen is shown!!!!");
            startBlockActivity(context, activity, cfgJson);
        }
        else {
            Log.d(TAG, "CX is not interrupted!!!!");
        }
    }

    /**
     * @return a {@link Pair} of String and {@link JSONObject}. The first component in the pair is the String value of status state
     *          Example value : "WARN"; it defaults to the pass state when the configuration has no status state.
     *          The second component is the {@link JSONObject} of the configuration
     *          received from Arcus. This may be used by the caller to fetch additional values for other fields
     */
    public static Pair<String, JSONObject> getStatusStateValueAndConfig(Context context) {
        RemoteConfigurationManager rmConfigManager = RemoteConfigManagerUtils.getRemoteConfigurationManager(context);
        JSONObject cfgJson = ConfigSyncUtils.getJsonConfig(rmConfigManager);
        String keyName = context.getResources().getString(R.string.arcus_status_state_key);
        String statusStateValue = context.getResources().getString(R.string.status_state_pass);
        // The optString result is used only when the key exists. A null configuration still
        // returns a pass state, but with a null config part.
        if (cfgJson != null && cfgJson.has(keyName)) {
            statusStateValue = cfgJson.optString(keyName);
        }
        return new Pair<String, JSONObject>(statusStateValue, cfgJson);
    }

    /**
     * Contains code to launch the block(poison pill) activity and all the related
     * code to restrict customers from using the app.
     *
     * @param context
     *            App context from calling activity.
     * @param activity
     *            The calling activity.
     * @param cfgJson
     *            the ARCUS configuration in JSON type.
     */
    public static void startBlockActivity(Context context, Activity activity, JSONObject cfgJson) {
        Intent newBlockIntent = new Intent(context, AppLockoutActivity.class);
        // NEW_TASK combined with CLEAR_TASK clears the existing task, so the block screen becomes
        // the only activity and back cannot return to the app.
        newBlockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newBlockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newBlockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The configuration must not be null here, or toString throws.
        newBlockIntent.putExtra(context.getResources().getString(R.string.arcus_configuration), cfgJson.toString());
        newBlockIntent.putExtra(context.getResources().getString(R.string.arcus_status_state_key), context.getResources().getString(R.string.status_state_block));
        context.startActivity(newBlockIntent);

        // Finish the root activity to stop the app from taking action.
        activity.finish();
    }

    /**
     * Contains code to launch the warn activity and all the related code to warn but not restrict customers from using the app.
     *
     * @param context
     *            App context from calling activity.
     * @param cfgJson
     *            the ARCUS configuration in JSON type.
     */
    public static void startWarnActivity(Context context, JSONObject cfgJson) {
        int warnFrequency = getWarnFrequency(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long lastWarnTime = prefs.getLong(PREF_WARN_TIME, 0);
        Log.d(TAG, "Last Warn time is: " + lastWarnTime);
        // Warn frequency check should be done beforehand, to avoid unnecessary start of
        // an activity instance followed by a finish call, without any reason.
        // The time since the last warn screen must also exceed the configured sync repeat interval.
        if (warnFrequency > 0 && System.currentTimeMillis() - lastWarnTime > ConfigSyncUtils.getSyncRepeatInterval(cfgJson, context)) {
            Intent newWarnIntent = new Intent(context, AppLockoutActivity.class);
            newWarnIntent.putExtra(context.getResources().getString(R.string.arcus_configuration), cfgJson.toString());
            newWarnIntent.putExtra(context.getResources().getString(R.string.arcus_status_state_key), context.getResources().getString(R.string.status_state_warn));
            // The parent activity is running in the same task as this new one,
            // FLAG_ACTIVITY_CLEAR_TOP not required.
            newWarnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newWarnIntent);
        }
    }

    /**
     * Contains code to register warn frequency in Shared Preference from the ARCUS configuration recieved from the server.
     * This frequency is used to determine the number of times the warn screen may still be shown.
     *
     * @param context
     *            App context from calling activity.
     * @param cfgJson
     *            ARCUS configuration in JSON type.
     */
    public static void registerWarnFrequency(Context context, JSONObject cfgJson) {
        String keyName = context.getResources().getString(R.string.arcus_app_warn_frequency_key);
        // A missing key leaves the stored count unchanged. A present key that is not numeric
        // stores 0 through optInt, which disables warnings.
        if (cfgJson.has(keyName)) {
            int appWarnFrequencyValue = cfgJson.optInt(keyName);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            Editor editor = pref.edit();
            // Save this value to shared preference.
            editor.putInt(PREF_WARN_FREQUENCY, appWarnFrequencyValue);
            editor.commit();
        }
    }

    /**
     * Gets the last registered warn frequency stored in shared preference.
     *
     * @param context
     *            App context from calling activity.
     * @return the registered warn frequency, or 0 when none is available.
     */
    public static int getWarnFrequency(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default of 0 means no warning is shown until a frequency has been registered.
        int appWarnFrequencyValue = prefs.getInt(PREF_WARN_FREQUENCY, 0);
        Log.d(TAG, "App warn freq is: " + appWarnFrequencyValue);
        return appWarnFrequencyValue;
    }

    /**
     * Updates the warn frequency in shared preference. This method is intended to be used from the warn activity when the user clicks on the 'continue shopping' button.
     *
     * @param context
     *            App context.
     * @param appWarnFrequencyValue
     *            App warn frequency value.
     */
    public static void updateWarnFrequency(Context context, int appWarnFrequencyValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = pref.edit();
        // Values are stored as given, with no lower bound, so the decrement from the activity can
        // make the count negative.
        editor.putInt(PREF_WARN_FREQUENCY, appWarnFrequencyValue);
        editor.commit();
    }

    /**
     * Registers the current time as the last time the warn screen was shown in shared preference.
     * This is used to ensure that the time between two warn screens exceeds the configured sync repeat interval.
     *
     * @param context
     *            App context from calling activity.
     */
    public static void registerLastWarnTime(Context context) {
        // Register current time of warn screen.
        final long currentTimeInMillis = System.currentTimeMillis();
        Log.d(TAG, "Last time when warn screen appeared is: " + currentTimeInMillis);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Editor editor = prefs.edit();
        editor.putLong(PREF_WARN_TIME, currentTimeInMillis);
        // commit writes synchronously, so the time is stored before the activity finishes.
        editor.commit();
    }
}
