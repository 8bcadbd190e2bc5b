package com.amazon.traffic.automation.notification.metrics;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * Records the notification library's finished metric events with the metrics client.
 */
public class EnrichPushNotificationMetricsCollector {

    public static final String TAG = EnrichPushNotificationMetricsCollector.class.getSimpleName();

    private static EnrichPushNotificationMetricsCollector sInstance;

    private final Context mContext;

    private EnrichPushNotificationMetricsCollector(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * @return the one collector of the process.
     */
    public static synchronized EnrichPushNotificationMetricsCollector getInstance(Context context) {
        // Only the first caller's context is used; the contexts of later calls are ignored.
        if (sInstance == null) {
            sInstance = new EnrichPushNotificationMetricsCollector(context);
        }
        return sInstance;
    }

    /**
     * Records a finished metric event.
     */
    public void record(MetricEvent event) {
        Log.i(TAG, mContext.getPackageName() + " " + event);
    }
}
