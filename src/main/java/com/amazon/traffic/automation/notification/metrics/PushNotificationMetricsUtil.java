package com.amazon.traffic.automation.notification.metrics;

import android.content.Intent;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.traffic.automation.notification.Util;
import com.amazon.traffic.automation.notification.model.NotificationData;

/**
 * Timed metric events of the notification library. A push that asks for no metrics
 * ("d.collectMetrics" false) gets no event, and every call here accepts that null event.
 */
public class PushNotificationMetricsUtil {

    private static final String PROGRAM = "EnrichPushNotification";
    private static final String COLLECT_METRICS = "d.collectMetrics";
    private static final String META = "meta";

    /**
     * Starts a timer on a new metric event.
     *
     * @param collector
     *            The collector that will record the event.
     * @param notification
     *            The notification's data when known, else null (the intent then tells).
     * @param intent
     *            The intent of the push or of the notification's action, or null.
     * @param timerName
     *            The timer's name.
     * @return the event, or null when the push asked for no metrics.
     */
    public static MetricEvent startMetricsTimer(EnrichPushNotificationMetricsCollector collector, Object notification,
            Intent intent, String timerName) {
        // Any object that is not NotificationData is treated as null, so the intent then decides.
        NotificationData notificationData = notification instanceof NotificationData ? (NotificationData) notification : null;
        boolean collect = true;
        String meta = null;
        if (notificationData != null) {
            collect = notificationData.collectMetricsNotification();
            meta = notificationData.getMetricsMetadata();
        } else if (intent != null) {
            String collectMetrics = intent.getStringExtra(COLLECT_METRICS);
            // A missing or empty extra means collect. Otherwise parseBoolean decides, ignoring
            // case: "TRUE" collects, while "yes" or "1" turns metrics off.
            collect = Util.isEmpty(collectMetrics) || Boolean.parseBoolean(collectMetrics);
            meta = intent.getStringExtra(META);
        }
        // A missing collector and an opted-out push both give null. With neither data nor intent,
        // collect stays true.
        if (collector == null || !collect) {
            return null;
        }
        // timerName names both the event and its timer, so the same name must be passed when the
        // timer is stopped or removed.
        MetricEvent event = new MetricEvent(PROGRAM, timerName);
        if (!Util.isEmpty(meta)) {
            event.addString(META, meta);
        }
        // The timer starts last, so building the event is not part of the measured time.
        event.startTimer(timerName);
        return event;
    }

    /**
     * Adds a name and value to the event.
     */
    public static void addEventandSuccess(MetricEvent event, String name, String value) {
        if (event != null) {
            event.addString(name, value);
        }
    }

    /**
     * Stops the timer, counts the outcome and records the event.
     */
    public static void endMetricsTimerCollection(EnrichPushNotificationMetricsCollector collector, MetricEvent event,
            NotificationData notificationData, Intent intent, String timerName, String counterName) {
        // Both checks let callers pass the null event from startMetricsTimer unchanged. The event
        // is recorded only after the timer stops and the counter is set.
        if (event != null && collector != null) {
            event.stopTimer(timerName);
            event.incrementCounter(counterName, 1);
            collector.record(event);
        }
    }

    /**
     * Drops the timer, counts the outcome and records the event.
     */
    public static void removeMetricsTimerCollection(EnrichPushNotificationMetricsCollector collector, MetricEvent event,
            NotificationData notificationData, Intent intent, String timerName, String counterName) {
        if (event != null && collector != null) {
            // removeTimer drops the elapsed time, so only the counter and metadata are recorded
            // for this event.
            event.removeTimer(timerName);
            event.incrementCounter(counterName, 1);
            collector.record(event);
        }
    }
}
