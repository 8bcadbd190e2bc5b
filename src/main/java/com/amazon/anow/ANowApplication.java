package com.amazon.anow;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.amazon.anow.account.AccessTokenManager;
import com.amazon.anow.platform.AndroidPlatform;
import com.amazon.anow.push.NotificationUtil;
import com.amazon.anow.push.PushNotificationManager;
import com.amazon.anow.remoteconfig.RemoteConfigManagerUtils;
import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;

/**
 * The app's Application: sets up the platform, then starts the parts that run for the life of
 * the process.
 */
public class ANowApplication extends Application {

    private static final String TAG = "ANowApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first: DataStore reaches its preferences through AndroidPlatform, so any step
        // below that reads a stored value, such as the service URL, depends on this having run.
        AndroidPlatform.setUp(this, getVersionName(), getAndroidId());
        RemoteConfigManagerUtils.initRemoteManager(this);
        // The token manager follows the user's sign-in from the start.
        AccessTokenManager.getInstance();
        // Push: set up messaging, and the push manager, which registers the public URL processor.
        NotificationUtil.setupFirebase(this);
        PushNotificationManager.getInstance();
        ApplicationContextHolder.setApplicationContext(this);
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can't read the version name", e);
            // The platform then holds a null version, so readers of getApplicationVersion must
            // allow null.
            return null;
        }
    }

    private String getAndroidId() {
        // May be null when the device reports no id.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
