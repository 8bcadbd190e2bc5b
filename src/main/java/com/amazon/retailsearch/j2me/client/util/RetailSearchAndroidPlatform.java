package com.amazon.retailsearch.j2me.client.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The search library's platform: it runs work on the main thread.
 */
public class RetailSearchAndroidPlatform {
    /**
     * Bound to the main looper whatever thread builds the platform, so posted tasks always run on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs a task on the main thread after the work queued there before it.
     *
     * @param runnable The task.
     */
    public void invokeLater(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
