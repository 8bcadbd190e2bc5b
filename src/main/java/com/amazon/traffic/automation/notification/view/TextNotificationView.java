/*
 * Builds a notification view with no expanded layout: it passes a fixed false flag to the
 * NotificationView parent, returns null from getExpandedView and does nothing in the GIF animation
 * hook.
 */
package com.amazon.traffic.automation.notification.view;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.amazon.traffic.automation.notification.model.NotificationData;

public class TextNotificationView extends NotificationView {

    public static final String TAG = TextNotificationView.class.getSimpleName();

    public TextNotificationView(
            NotificationData notificationData,
            Context context) {
        // The second argument is fixed at false for every text notification.
        super(notificationData, false, context);
    }

    /**
     * Each call only forwards to the constructor, so every call returns a new view.
     */
    public static TextNotificationView initializeNotificationView(NotificationData notificationData, Context context) {

        return new TextNotificationView(notificationData, context);
    }

    @Override
    protected RemoteViews getExpandedView (int notificationId) {
        // No expanded view for text notifications
        return null;
    }

    @Override
    protected void setBroadcastPendingIntentForGifAnimation(int notificationId, Notification notification){
        // Returns without changing the notification, so no broadcast PendingIntent is set up for
        // text notifications.
        return;
    }
}
