package com.amazon.weblab.mobile.metrics;

import android.content.Context;

/**
 * Holds the application's context for the weblab library's requests; the Application sets it.
 */
public final class ApplicationContextHolder {

    /**
     * Volatile, so a context set on the main thread is seen by the library's worker threads.
     */
    private static volatile Context sApplicationContext;

    /**
     * Static holder only; never instantiated.
     */
    private ApplicationContextHolder() {
    }

    /**
     * @param context the application's context.
     */
    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }

    /**
     * @return the application's context, null until it is set.
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
