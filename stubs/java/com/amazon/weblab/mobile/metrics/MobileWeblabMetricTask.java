/*
 * Stand-in for the weblab library's metrics publisher: it logs each metric it is given.
 */
package com.amazon.weblab.mobile.metrics;

import android.util.Log;

public final class MobileWeblabMetricTask {

    private static final String TAG = "MobileWeblabMetricTask";

    private MobileWeblabMetricTask() {
    }

    public static void logMetric(String name, String clientId) {
        Log.i(TAG, clientId + " " + name);
    }

    public static void logMetric(String name, String clientId, int value) {
        Log.i(TAG, clientId + " " + name + "=" + value);
    }

    public static void logErrorMetric(String name, String message, String clientId) {
        Log.w(TAG, clientId + " " + name + ": " + message);
    }

    public static void logTimerMetric(String name, double millis, String clientId) {
        Log.i(TAG, clientId + " " + name + "=" + millis + "ms");
    }

    public static void logHighPriorityMetric(String name, String clientId, int value) {
        Log.i(TAG, clientId + " " + name + "=" + value + " (high priority)");
    }

    public static void incrementPeriodicMetric(String name, String clientId, int increment) {
        Log.i(TAG, clientId + " " + name + "+=" + increment);
    }
}
