package com.amazon.anow.platform;

import android.content.Context;

import com.amazon.anow.util.AppUtils;

/**
 * Holds what the app knows of its platform: the application context, the app version and the
 * device id. The Application sets it up once, before anything else runs.
 */
public class AndroidPlatform {

    /**
     * Null until setUp runs. DataStore dereferences it, so any store access before then throws.
     */
    private static AndroidPlatform sInstance;

    private final Context mApplicationContext;
    private final String mApplicationVersion;
    private final String mDeviceId;

    private AndroidPlatform(Context applicationContext, String applicationVersion, String deviceId) {
        mApplicationContext = applicationContext;
        mApplicationVersion = applicationVersion;
        mDeviceId = deviceId;
    }

    /**
     * Sets up the platform; called by the Application in onCreate.
     */
    public static synchronized void setUp(Context context, String applicationVersion, String deviceId) {
        // Keeps only the application context, so an activity passed in is not held. A second call
        // replaces the instance.
        sInstance = new AndroidPlatform(context.getApplicationContext(), applicationVersion, deviceId);
    }

    /**
     * Returns null before setUp.
     */
    public static AndroidPlatform getInstance() {
        return sInstance;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * @return the URL of the app's service, read from its setting on each call.
     */
    public String getServiceUrl() {
        // Not cached: a change to the stored setting shows on the next call.
        return AppUtils.getServiceUrl(mApplicationContext);
    }

    public String getApplicationVersion() {
        return mApplicationVersion;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
