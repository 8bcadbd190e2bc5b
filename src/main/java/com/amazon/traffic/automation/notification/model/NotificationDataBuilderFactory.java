package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.traffic.automation.notification.DebugSettings;
import com.amazon.traffic.automation.notification.Util;
import com.amazon.traffic.automation.notification.api.ThirdPartyNotificationHandlerService;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsUtil;
import com.amazon.traffic.automation.notification.util.PushNotificationBackwardCompabilityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Maps a push intent to a NotificationData for its template, applying expiry checks,
 * backward-compatibility rewrites of old payloads and a text fallback when a rich template cannot
 * be built.
 */
public class NotificationDataBuilderFactory {
  public static final String TAG = NotificationDataBuilderFactory.class.getSimpleName();

  public static final String TIMER_NAME =
      PushNotificationMetricsKey.Metrics.NOTIFICATION_DATA_FALLBACK_TIMER.getMetricName();
  public static final String SUCCESS_COUNTER_NAME =
      PushNotificationMetricsKey.Metrics.NOTIFICATION_DATA_FALLBACK_SUCCESS.getMetricName();
  public static final String ERROR_COUNTER_NAME =
      PushNotificationMetricsKey.Metrics.NOTIFICATION_DATA_FALLBACK_FAILED.getMetricName();
  public static final String EVENT_NAME = "event";
  public static final String SUCCESS_EVENT_CODE = "Success";

  /**
   * Set on each call to build and read by getFallBackNotification, so fallback metrics depend on
   * build having run at least once in this process.
   */
  private static EnrichPushNotificationMetricsCollector mMetricsHelper;

  /**
   * Method creates respective notification type carrying all the information to be passed to the
   * notification OS
   *
   * @param context App context
   * @param intent Notification data intent received from the server.
   *
   * @return Builder Return notification for respective template type successfully build else null
   */
  public static NotificationData build(Context context, Intent intent) {
    mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(context);
    String templateVersion;
    String notificationValidTill = intent
        .getStringExtra("d." + NotificationData.CommonOptionalVariables.validTill.name());
    String templateType = null;

    // Notification has expired.
    if (hasNotificationExpired(notificationValidTill)) {
      return null;
    }

    templateVersion = intent.getStringExtra("d.version");
    templateType = intent.getStringExtra("template");

    // Payloads without a version skip both compatibility rewrites and are expected to already
    // carry the flat "d." keys.
    if (!Util.isEmpty(templateVersion)) {
      try {
        double templateVersionNumber = Double.parseDouble(templateVersion);
        // Versions below 3.0 send buttons as a JSON array in "d.buttons"; they are copied into the
        // flat primary/secondary button keys. For example "2.5" is rewritten, "3" is not.
        if (templateVersionNumber < 3.0) {
          PushNotificationBackwardCompabilityUtil.getIntentPopulatedWithButtons(intent);
        }
        // A missing "template" is no event; the fallback below handles it.
        if (EVENT_NAME.equals(templateType)) {
          PushNotificationBackwardCompabilityUtil.getIntentPopulatedWithAsinParametersForBackwardCompatibility(intent,
              templateType);
        }

      } catch (NumberFormatException nfe) {
        if (DebugSettings.DEBUG_ENABLED) {
          Log.d(TAG, "Version field has incorrect value", nfe);
        }
      }
    }

    return buildNotificationDataFromTemplate(templateType, context, intent);
  }

  /**
   * If the initialization of Rich layout fails, a notification of type 1 has to be displayed. We
   * try to get the text layout data from the intent and show it.
   */
  public static NotificationData getFallBackNotification(Context context, Intent intent) {

    NotificationData builder = null;

    String templateTypeToBeInitialized = intent.getStringExtra("template");
    TextNotificationData fallbackNotification = null;

    // Collect Metrics
    MetricEvent event = null;
    // Metrics are recorded only when falling back from a non-text template, or from none.
    if (!"text".equals(templateTypeToBeInitialized)) {
      event = PushNotificationMetricsUtil.startMetricsTimer(mMetricsHelper, event, intent, TIMER_NAME);
      if (event != null) {
        event.addString(EVENT_NAME, "FallbackDataFailure");
      }
    }

    // get the parameters for final fallback text notification.
    boolean ifFallbackTextNotification = Boolean.parseBoolean(intent.getStringExtra("d.fallbackToText"));
    if (ifFallbackTextNotification) {
      fallbackNotification = TextNotificationData.initializeNotification(context, intent);
      if (fallbackNotification != null) {
        // Only called on a non-null result; a null text notification still counts as a fallback
        // success below.
        fallbackNotification.overridefallbackParameters();
      }
      builder = fallbackNotification;
      // Collect Metrics
      if (event != null) {
        event.addString(SUCCESS_EVENT_CODE, "1");
        PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, event, null, intent, TIMER_NAME, SUCCESS_COUNTER_NAME);
      }
    } else {
      // Collect Metrics
      if (event != null) {
        event.addString(SUCCESS_EVENT_CODE, "0");
        PushNotificationMetricsUtil.removeMetricsTimerCollection(mMetricsHelper, event, null, intent, TIMER_NAME, ERROR_COUNTER_NAME);
      }
    }
    return builder;
  }

  /**
   * Checks whether the push notification is valid according to the validTill parameter.
   *
   * @param notificationValidTill
   *
   * @return hasExpired a flag which represents whether the notification data is valid or not.
   */
  private static boolean hasNotificationExpired(String notificationValidTill) {
    boolean hasExpired = false;
    if (!Util.isEmpty(notificationValidTill)) {
      SimpleDateFormat timestampFormat = null;
      try {
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Round-trips the current time through the same format so both dates are compared at
        // whole-second precision in UTC.
        Date currentTime = timestampFormat.parse(timestampFormat.format(new Date()));
        // validTill must be "yyyy-MM-dd HH:mm:ss" in UTC, e.g. "2000-01-31 23:59:59". Parsing is
        // lenient by default, so out-of-range fields roll over instead of failing.
        Date validTill = timestampFormat.parse(notificationValidTill);
        // Equal to the second is still valid; only strictly later times expire.
        if (currentTime.after(validTill)) {
          hasExpired = true;
          if (DebugSettings.DEBUG_ENABLED) {
            Log.d(TAG, "The Notification has expired. The current time is after " +
                "the validTill");
          }
        }
      } catch (Exception pe) {
        // validTill format was not correct. Ignore the data.
        hasExpired = true;
        if (DebugSettings.DEBUG_ENABLED) {
          Log.d(TAG, "Valid Till Date Format is not according to the one expected.", pe);
        }
      }
    }
    return hasExpired;
  }

  /**
   * Method creates respective notification type carrying all the information to be passed to the
   * notification OS
   *
   * @param templateType Template Type
   * @param context App context
   * @param intent Notification data intent received from the server.
   *
   * @return Builder Return notification for respective template type successfully build else null
   */
  public static NotificationData buildNotificationDataFromTemplate(String templateType, Context context, Intent intent) {
    NotificationData builder = null;

    // Each template also accepts a "-time" variant that builds the same data type.
    if ("ask-answer".equals(templateType) ||
        "ask-answer-time".equals(templateType)) {
      builder = AskAnswerNotificationData.initializeNotification(context, intent);
    } else if (EVENT_NAME.equals(templateType) ||
        "event-time".equals(templateType)) {
      builder = EventNotificationData.initializeNotification(context, intent);
    } else if ("asin".equals(templateType) ||
        "asin-time".equals(templateType)) {
      builder = MultiAsinNotificationData.initializeNotification(context, intent);
    } else if ("single-asin".equals(templateType) ||
        "single-asin-time".equals(templateType)) {
      builder = SingleAsinNotificationData.initializeNotification(context, intent);
    } else if ("text".equals(templateType) ||
        "text-time".equals(templateType)) {
      builder = TextNotificationData.initializeNotification(context, intent);
    } else if ("third_party".equals(templateType) ||
        "third_party-time".equals(templateType)) {
      // Third-party payloads are handed off and never fall back to a text notification.
      ThirdPartyNotificationHandlerService.handle(context, intent);
      return null;
    }

    // Also reached for an unknown or null template type, so such payloads show only if they allow
    // text fallback.
    if (builder == null) {
      builder = getFallBackNotification(context, intent);
    }

    return builder;
  }
}
