package com.amazon.traffic.automation.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.model.NotificationDataBuilderFactory;
import com.amazon.traffic.automation.notification.util.PushNotificationImageFetcher;
import com.amazon.traffic.automation.notification.util.PushNotificationRefMarkerCreator;
import com.amazon.traffic.automation.notification.util.PushNotificationTabletHandler;
import com.amazon.traffic.automation.notification.view.NotificationView;
import com.amazon.traffic.automation.notification.view.NotificationViewBuilderFactory;

/**
 * Turns a rich push message into a notification: builds its data from the message, applies the
 * tablet gate, picks the view for the data and lets the image fetcher download the images and post
 * it.
 */
public class EnrichPushNotificationManager implements PushNotificationInterface {

    public static final String TAG = EnrichPushNotificationManager.class.getSimpleName();

    /**
     * Builds and posts the notification that the push message's extras describe; an expired or
     * invalid message posts nothing.
     *
     * @param context
     *            The context.
     * @param intent
     *            The push message's data as string extras.
     */
    @Override
    public void sendPushNotification(Context context, Intent intent) {
        // The data comes first because every later step uses it. A null result ends here before
        // the tablet gate is consulted.
        NotificationData notificationData = NotificationDataBuilderFactory.build(context, intent);
        if (notificationData == null) {
            Log.d(TAG, "No notification for this push message");
            return;
        }
        // The gate reads the raw intent, not the built data, so it can refuse a message that
        // parsed fine.
        if (!new PushNotificationTabletHandler().isEnrichedNotificationToBeSentToDevice(context, intent)) {
            Log.d(TAG, "Rich notification not sent to this device");
            return;
        }
        // The ref marker is derived from the data's type, which is why the null check above must
        // run before this.
        Log.d(TAG, "Received " + PushNotificationRefMarkerCreator.getReceivedRefMarker(notificationData.getType()));
        NotificationView notificationView = NotificationViewBuilderFactory.build(notificationData, context);
        // When no view fits the data, nothing is posted. The fetcher both downloads the images and
        // posts the notification.
        if (notificationView != null) {
            new PushNotificationImageFetcher(context, notificationView, notificationData).execute();
        }
    }
}
