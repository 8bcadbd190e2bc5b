package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.traffic.automation.notification.DebugSettings;

/**
 * Notification data for a layout showing one product image with title and optional detail fields
 * and buttons.
 */
public class SingleAsinNotificationData extends NotificationData {
  public static final String TAG = SingleAsinNotificationData.class.getSimpleName();

  public static final String OPTIONAL_FIELDS_SEPERATOR = ",";

  /**
   * Required parameters for the Single asin layout.
   */
  public enum AdditionalRequiredParameters {
    image, imageCta, title
  }

  /**
   * Optional parameters for the Single asin layout.
   */
  public enum OptionalParameters {
    /**
     * Each name is read from the intent as "d." + name; the compatibility util copies these same
     * names out of the first entry of "d.asins".
     */
    showOptionalFields, byLine, price, isPrime, availability, rating, ratingReviewCount, primaryButtonCta,
    primaryButtonText, secondaryButtonCta, secondaryButtonText
  }

  /*
   * Enum for optional fields that they want to display.
   */
  public enum ShowOptionalFields {
    byLine, price, availability, rating
  }

  /**
   * class constructor
   *
   * @param context App context passed by the caller
   * @param intent Notification data intent received from the server.
   */
  public SingleAsinNotificationData(Context context, Intent intent) {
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
  public static SingleAsinNotificationData initializeNotification(Context context, Intent intent) {
    SingleAsinNotificationData mBuilder = new SingleAsinNotificationData(context, intent);
    if (mBuilder.hasRequiredParameters(AdditionalRequiredParameters.class)) {
      mBuilder.initializeOptionalParameters(OptionalParameters.class);
      // The rich layout is forced only when the payload cannot fall back to text.
      mBuilder.setIsOnlyRichLayout(!mBuilder.canFallbackToTextNotification());
    } else {
      if (DebugSettings.DEBUG_ENABLED) {
        Log.d(TAG, "Error initializing required variables for Single Asin push notification tempalate");
      }
      mBuilder = null;
    }

    return mBuilder;

  }

  @Override
  public String[] getImageUrls() {
    // Exactly one image URL; it may be null only if the required-parameter check did not hold.
    return new String[] {
        this.getParameterValueFromMap(AdditionalRequiredParameters.image.name())
    };
  }

  @Override
  public String[] getGifImageUrls() {
    return null;
  }
}
