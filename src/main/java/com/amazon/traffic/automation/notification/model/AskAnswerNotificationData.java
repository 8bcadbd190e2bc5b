package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/*
 * Class to create a Notification Object
 */
public class AskAnswerNotificationData extends NotificationData {
    public static final String TAG = AskAnswerNotificationData.class.getSimpleName();

    public enum OptionalParameters {
        secondaryButtonText,
        secondaryButtonCta
    }

    public enum AdditionalRequiredParameters {
        question,
        answer,
        imageUrl,
        imageCta,
        primaryButtonText,
        primaryButtonCta
    }

    /**
     * Constructor
     */
    public AskAnswerNotificationData(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * Inititalize AskAnswerNotificationData, validate Required Parameters
     *
     * @param intent
     *            Intent object containing SDK fields.
     * @return a AskAnswerNotificationData object none-null if success, null if validation of required
     *         parameters fail.
     */
    public static AskAnswerNotificationData initializeNotification(Context context, Intent intent) {
        // Builds the notification from intent extras; returns null when any common or
        // template-specific required extra is empty, so callers must check for null before use.
        AskAnswerNotificationData AskAnswerNotification = new AskAnswerNotificationData(context, intent);
        if (AskAnswerNotification.hasRequiredParameters(AdditionalRequiredParameters.class)) {
            // Optional extras are read only after validation passes, so a rejected notification
            // never loads them.
            AskAnswerNotification.initializeOptionalParameters(OptionalParameters.class);
            // The layout is rich only unless falling back to a text notification is allowed.
            AskAnswerNotification.setIsOnlyRichLayout(!AskAnswerNotification.canFallbackToTextNotification());
        } else {
            Log.d(TAG, "Error initializing required variables for Ask Question Answered push notification tempalate");
            AskAnswerNotification = null;
        }
        return AskAnswerNotification;
    }

    @Override
    public String[] getImageUrls() {
        // The image URL is read from the map filled during validation, so this is non-null only
        // after initializeNotification succeeded.
        String imageUrl = getParameterValueFromMap(AdditionalRequiredParameters.imageUrl.name());
        return new String[] {imageUrl};
    }

    @Override
    public String[] getGifImageUrls() {
        // This template has no animated image; callers that merge URL lists skip a null array.
        return null;
    }
}
