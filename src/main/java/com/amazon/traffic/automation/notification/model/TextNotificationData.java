package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Plain text notification, used both as its own template and as the fallback for failed rich
 * templates.
 */
public class TextNotificationData extends NotificationData {

  public static final String TAG = TextNotificationData.class.getSimpleName();

  /**
   * Required parameters for the text layout. It has no keys required other than the common keys.
   */
  public enum AdditionalRequiredParameters {
  }

  /**
   * class constructor
   *
   * @param context App context passed by the caller
   * @param intent Notification data intent received from the server.
   */
  public TextNotificationData(Context context, Intent intent) {
    super(context, intent);
  }

  /**
   * Method creates respective notification type carrying all the information to be passed to the
   * notification OS
   *
   * @param context App context
   * @param intent Notification data intent received from the server.
   *
   * @return Builder Return notification for respective template type set else null
   */
  public static TextNotificationData initializeNotification(Context context,
      Intent intent) {
    TextNotificationData builder = new TextNotificationData(context, intent);

    // if required parameters have not been set, return null
    // in order for caller to know about the failure.
    if (builder.hasRequiredParameters(AdditionalRequiredParameters.class)) {
      // Text is never rich-only, so it can always be shown in the standard layout.
      builder.setIsOnlyRichLayout(false);
    } else {
      // Logged without the debug flag check, unlike the other templates.
      Log.d(TAG, "Error initializing required variables for push notification tempalate");
      builder = null;
    }

    return builder;
  }

  @Override
  public String[] getImageUrls() {
    return null;
  }

  @Override
  public String[] getGifImageUrls() {
    return null;
  }
}
