/*
 * Stand-in for the support library's android.support.v4.app.ActivityCompat: runtime permission
 * requests through the platform's Activity.
 */
package android.support.v4.app;

import android.app.Activity;

/**
 * Helpers for {@link Activity} features.
 */
public class ActivityCompat {

    /**
     * Asks the user for the permissions; the answer arrives in the activity's
     * onRequestPermissionsResult with the request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the support library, there is no fallback below API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
