/*
 * Maps each metric the notification library records to the string it is recorded under, which
 * getMetricName returns.
 */
package com.amazon.traffic.automation.notification.metrics;

/**
 * The names of the metrics the notification library records.
 */
public class PushNotificationMetricsKey {

    /**
     * Each metric with its recorded name.
     */
    public enum Metrics {
        /**
         * Building notification data by the fallback path has one timer, a success counter and a
         * failure counter.
         */
        NOTIFICATION_DATA_FALLBACK_TIMER("NotificationDataFallbackTimer"),
        NOTIFICATION_DATA_FALLBACK_SUCCESS("NotificationDataFallbackSuccess"),
        NOTIFICATION_DATA_FALLBACK_FAILED("NotificationDataFallbackFailed"),
        /**
         * Image downloads have a time-taken timer, a success counter, and one failure counter each
         * for URL, I/O and other exceptions.
         */
        IMAGE_DOWNLOAD_TIME_TAKEN("ImageDownloadTimeTaken"),
        IMAGE_DOWNLOAD_SUCCESS("ImageDownloadSuccess"),
        IMAGE_DOWNLOAD_FAILED_URL_EXPN("ImageDownloadFailedUrlException"),
        IMAGE_DOWNLOAD_FAILED_IO_EXPN("ImageDownloadFailedIOException"),
        IMAGE_DOWNLOAD_FAILED_GENERAL_EXPN("ImageDownloadFailedException"),
        DELETE_NOTIFICATION_TIMER("DeleteNotificationTimer"),
        DELETE_NOTIFICATION_SUCEESS("DeleteNotificationSuccess"),
        /**
         * Clicks share one timer, and success is counted separately for the collapsed and the
         * expanded view.
         */
        NOTIFICATION_CLICK_TIMER("NotificationClickTimer"),
        NOTIFICATION_COLLAPSED_CLICK_SUCCESS("NotificationCollapsedClickSuccess"),
        NOTIFICATION_EXPANDED_CLICK_SUCCESS("NotificationExpandedClickSuccess"),
        NOTIFICATION_PUSH_TIME_TAKEN("NotificationPushTimeTaken"),
        NOTIFICATION_PUSHED_SUCCESS("NotificationPushedSuccess"),
        NOTIFICATION_PUSHED_FAILED("NotificationPushedFailed"),
        /**
         * Rendering has a timer and three outcome counters: success, fallback and error.
         */
        NOTIFICATION_RENDERED_TIMER("NotificationRenderedTimer"),
        NOTIFICATION_RENDERED_SUCCESS("NotificationRenderedSuccess"),
        NOTIFICATION_RENDERED_FALLBACK("NotificationRenderedFallback"),
        NOTIFICATION_RENDERED_ERROR("NotificationRenderedError");

        /**
         * Recorded names come from this string, not from name(), so renaming a constant does not
         * change what is recorded.
         */
        private final String mMetricName;

        Metrics(String metricName) {
            mMetricName = metricName;
        }

        /**
         * @return the name the metric is recorded under.
         */
        public String getMetricName() {
            return mMetricName;
        }
    }
}
