package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.traffic.automation.notification.DebugSettings;

/*
 * Class to create a Notification Object
 */
public class EventNotificationData extends NotificationData {
    public static final String TAG = EventNotificationData.class.getSimpleName();

    public enum OptionalParameters {
        gifImage,
        primaryButtonCta,
        primaryButtonText,
        secondaryButtonCta,
        secondaryButtonText
    }

    public enum AdditionalRequiredParameters {
        image,
        imageCta
    }

    /**
     * Constructor
     */
    public EventNotificationData(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * Inititalize EventNotificationData, validate Required Parameters
     *
     * @param intent
     *            Intent object containing SDK fields.
     * @return a EventNotificationData object none-null if success, null if validation of required parameters fail.
     */
    public static EventNotificationData initializeNotification(Context context, Intent intent) {
        // Same contract as the other templates: null when a required extra such as image or
        // imageCta is missing or empty.
        EventNotificationData eventNotification = new EventNotificationData(context, intent);
        if (eventNotification.hasRequiredParameters(AdditionalRequiredParameters.class)) {
            // Optional extras, including gifImage, are only loaded once the required ones are
            // present.
            eventNotification.initializeOptionalParameters(OptionalParameters.class);
            // The layout is rich only unless falling back to a text notification is allowed.
            eventNotification.setIsOnlyRichLayout(!eventNotification.canFallbackToTextNotification());
        } else {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Error initializing required variables for Event push notification tempalate");
            }
            eventNotification = null;
        }
        return eventNotification;
    }

    @Override
    public String[] getImageUrls() {
        String imageUrl = getParameterValueFromMap(AdditionalRequiredParameters.image.name());
        return new String[] {imageUrl};
    }

    @Override
    public String[] getGifImageUrls() {
        // gifImage is optional, so the single element may be null even though the array itself
        // never is; consumers of getAllImageURL see that null entry.
        String gifUrl = getParameterValueFromMap(OptionalParameters.gifImage.name());
        return new String[] {gifUrl};
    }
}
