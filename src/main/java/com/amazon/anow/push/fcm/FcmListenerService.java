package com.amazon.anow.push.fcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.anow.DCMCollector;
import com.amazon.anow.platform.AndroidPlatform;
import com.amazon.anow.push.PushNotificationManager;
import com.amazon.anow.util.AppUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * This class extends FirebaseMessagingServices and provides a way to perform
 * operations when FCM receives a push message or when FCM provides a new token.
 */
public class FcmListenerService extends FirebaseMessagingService {
    private static final String PAGE_TYPE = "FCM_PUSH_NOTIFICATION";
    private static final String DELIMITER = "_";
    private static final String PUSH_TOKEN_RECIEVED = "FCM_TOKEN_RECIEVED";
    private static final String PUSH_TOKEN_INVALID = "INVALID_FCM_TOKEN";
    private static final String PUSH_NOTIFICATION_DELIVERED = "PUSH_MESSAGE_DELIVERED";
    private static final String PUSH_NOTIFICATION_INVALID_MESSAGE = "MISSING_MESSAGE_DATA";

    /**
     * This method is invoked when a push message is received.
     *
     * @param message Remote FCM message.
     */
    @Override
    public void onMessageReceived(final RemoteMessage message) {
        super.onMessageReceived(message);

        // A null message and an empty data payload are handled the same way, recorded under the
        // missing-data metric with no notification shown.
        if (message != null && message.getData().size() > 0) {
            final Map<String, String> dataMap = message.getData();
            final Intent intent = new Intent();

            // Each data pair becomes a string extra on the intent. A later duplicate key cannot
            // occur because the source is a map.
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }

            PushNotificationManager.getInstance().handlePushMessage(this,
                    intent);
            // The delivered metric is recorded only after the manager has been handed the intent.
            DCMCollector.recordPMETEvent(this,
                    PUSH_NOTIFICATION_DELIVERED, PAGE_TYPE, null);

        } else {
            recordMissingMessageDataMetrics(PUSH_NOTIFICATION_INVALID_MESSAGE);
        }

    }

    /**
     * This method is invoked when a new token is available to FCM.
     * The token is passed on so the notification end point can be updated.
     *
     * @param token Instance id token.
     */
    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
        // TextUtils.isEmpty treats both null and "" as invalid, so such a token never reaches
        // updateDeviceToken.
        if (TextUtils.isEmpty(token)) {
            recordMissingMessageDataMetrics(PUSH_TOKEN_INVALID);

        } else {
            DCMCollector.recordPMETEvent(this,
                    PUSH_TOKEN_RECIEVED, PAGE_TYPE, null);
            // The application context is taken from AndroidPlatform, not from this service, so the
            // token update does not hold a reference to the service.
            final Context context = AndroidPlatform.getInstance()
                    .getApplicationContext();
            PushNotificationManager.getInstance().updateDeviceToken(context,
                    token);
        }
    }

    /**
     * Two events are recorded: the plain metric name, and the same name with "_" and the app
     * version code added. For example, version 42 gives "INVALID_FCM_TOKEN_42".
     */
    private void recordMissingMessageDataMetrics(String metricName) {
        DCMCollector.recordPMETEvent(this,
                metricName, PAGE_TYPE, null);
        DCMCollector.recordPMETEvent(this,
                metricName + DELIMITER
                        + AppUtils.getVersionCode(getApplicationContext()),
                PAGE_TYPE, null);
    }

}
