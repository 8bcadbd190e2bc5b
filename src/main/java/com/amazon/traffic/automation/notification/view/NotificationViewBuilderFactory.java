/*
 * Chooses and creates the NotificationView subclass that matches the runtime type of the given
 * notification data. The instanceof checks run in a fixed order and the first match wins; each
 * match first calls shiftToGeofenceHandler, whose body is empty. Data of any other type yields
 * null, which callers must check before pushing.
 */
package com.amazon.traffic.automation.notification.view;

import android.content.Context;

import com.amazon.traffic.automation.notification.model.AskAnswerNotificationData;
import com.amazon.traffic.automation.notification.model.EventNotificationData;
import com.amazon.traffic.automation.notification.model.MultiAsinNotificationData;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.model.SingleAsinNotificationData;
import com.amazon.traffic.automation.notification.model.TextNotificationData;

public class NotificationViewBuilderFactory {
    /**
     * Order matters if one data class extends another, because an earlier instanceof check would
     * claim it first.
     */
    public static NotificationView build(NotificationData notificationdata, Context context) {
        NotificationView notificationView = null;
        if (notificationdata instanceof SingleAsinNotificationData) {
            shiftToGeofenceHandler(notificationdata, context);
            notificationView = SingleAsinNotificationView.initializeNotificationView(notificationdata, context);
        } else if (notificationdata instanceof EventNotificationData) {
            shiftToGeofenceHandler(notificationdata, context);
            notificationView = EventNotificationView.initializeNotificationView(notificationdata, context);
        } else if (notificationdata instanceof MultiAsinNotificationData) {
            shiftToGeofenceHandler(notificationdata, context);
            notificationView = MultiAsinNotificationView.initializeNotificationView(notificationdata, context);
        } else if (notificationdata instanceof TextNotificationData) {
            shiftToGeofenceHandler(notificationdata, context);
            notificationView = TextNotificationView.initializeNotificationView(notificationdata, context);
        } else if (notificationdata instanceof AskAnswerNotificationData) {
            shiftToGeofenceHandler(notificationdata, context);
            notificationView = AskAnswerNotificationView.initializeNotificationView(notificationdata, context);
        }
        // Still null here when the data matched none of the listed types.
        return notificationView;
    }

    /**
     * Empty body: calling it currently has no effect on the data or context.
     */
    public static void shiftToGeofenceHandler(NotificationData notificationData, Context context) {
    }
}
