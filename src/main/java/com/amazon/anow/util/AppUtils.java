package com.amazon.anow.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.amazon.anow.R;

/**
 * App-wide helpers: the service URL setting, the app's version code and the network state.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /** The DataStore key of the service URL setting; the string resource is its default. */
    public static final String SERVICE_URL_KEY = "serviceUrl";

    /**
     * @return the base URL of the app's web site and services.
     */
    public static String getServiceUrl(Context context) {
        final String serviceUrl = DataStore.getString(SERVICE_URL_KEY);
        // When Util.isEmpty finds the stored value empty, the string resource is used instead. The
        // setting is read on every call.
        return Util.isEmpty(serviceUrl) ? context.getString(R.string.service_url) : serviceUrl;
    }

    /**
     * @return the app's version code, or -1 if the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can't read the version code", e);
            // Callers get -1 instead of an exception when the package can't be read.
            return -1;
        }
    }

    /**
     * @return true if the device has a connected network.
     */
    public static boolean hasNetworkConnection(Context context) {
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false.
        final NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Clears the app's activity stack and starts again from home.
     */
    public static void resetActivityStack(Activity activity) {
        // Passes no ref tag along.
        ActivityUtils.goToHome(activity, null);
    }
}
