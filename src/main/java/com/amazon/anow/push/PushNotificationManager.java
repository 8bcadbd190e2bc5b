package com.amazon.anow.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.anow.DCMCollector;
import com.amazon.anow.account.User;
import com.amazon.anow.account.UserListener;
import com.amazon.anow.platform.AndroidPlatform;
import com.amazon.anow.push.services.NotificationService;
import com.amazon.anow.util.DataStore;
import com.amazon.anow.util.EnrichedPushNotificationManagerUtil;
import com.amazon.traffic.automation.notification.EnrichPushNotificationManager;
import com.amazon.traffic.automation.notification.PublicURLProcessorFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * The PushNotificationManager class handles all the push notifications related flows<br>
 * a) GCM ID registration and subsequent updation.<br>
 * b) Send ANOW device information to the KIANG layer.<br>
 */

public class PushNotificationManager {

    public static final String FIREBASE_NOT_INITIALISED = "firebaseNotInitialised";
    public static final String PAGE_SOURCE = "updateNotificationTarget";

    private static final String NOTIFICATION_PROVIDER_NAME = "GCM";
    private static PushNotificationManager pushManager;
    public static final String TAG = PushNotificationManager.class.getSimpleName();

    public static final String APP_ID = "com.amazon.anow";

    private PushNotificationManager() {
    }

    /**
     * Creating the singleton also registers the URL factory, so deep-link handling depends on
     * getInstance having been called at least once, and follows the user's sign-in changes.
     */
    public synchronized static PushNotificationManager getInstance() {
        if (pushManager == null) {
            pushManager = new PushNotificationManager();

            PublicURLProcessorFactory.setInstance(PublicURLProcessorFactoryImpl.getInstance());
            // Each sign-in change sends the app info again, with the current account's token.
            User.addUserListener(new UserListener() {
                @Override
                public void userSignedIn() {
                    pushManager.updateAppInfo();
                }

                @Override
                public void userSignedOut() {
                    pushManager.updateAppInfo();
                }

                @Override
                public void userUpdated(User user) {
                    pushManager.updateAppInfo();
                }
            });
        }

        return pushManager;
    }

    public String getNotificationProvider() {
        return NOTIFICATION_PROVIDER_NAME;
    }

    public void updateAppInfo() {
        Context context = AndroidPlatform.getInstance().getApplicationContext();
        String aiid = NotificationUtil.getApplicationInstallId();
        // App info is sent only after registration has stored an install id.
        if (aiid != null) {
            NotificationService notificationService = NotificationService.Factory.createNotificationService();
            notificationService.updateAppInfo(context);
        }
    }

    public void handlePushMessage(Context context, Intent intent) {

        Log.d(TAG, "handlePushMessage() call");
        // If the Push Notification type is Rich Push Notification.
        if (EnrichedPushNotificationManagerUtil.isRichPushNotification(intent)) {
            Log.d(TAG, "RichPushNotification received.. ");
            // Use Enrich Push Notification Manager to instantiate and send the Push Notification corresponding to the intent.
            EnrichPushNotificationManager enrichPushNotificationManager = new EnrichPushNotificationManager();
            enrichPushNotificationManager.sendPushNotification(context, intent);
        }
    }

    public String getCurrentANowRegistrationToken() {
        return DataStore.getString("gcmRegistrationId");
    }

    public void updateDataStore(String currentRegistrationToken) {
        DataStore.putString("gcmRegistrationId", currentRegistrationToken);
    }

    public void updateDeviceToken(Context context, String registrationId) {
        // An empty or null token is ignored entirely.
        if (!TextUtils.isEmpty(registrationId)) {
            String lastRegistrationId = getCurrentANowRegistrationToken();
            // When a token is already stored and differs from the new one, the server target is
            // updated. This branch does not write the new token to DataStore.
            if (!TextUtils.isEmpty(lastRegistrationId) && !lastRegistrationId.equals(registrationId)) {
                // This is an update
                NotificationService notificationService = NotificationService.Factory.createNotificationService();
                notificationService.updateNotificationTarget(context, registrationId, lastRegistrationId,
                        NOTIFICATION_PROVIDER_NAME);
            } else if (TextUtils.isEmpty(lastRegistrationId) || TextUtils.isEmpty(NotificationUtil.getApplicationInstallId())) {
                updateDataStore(registrationId);
                NotificationService notificationService = NotificationService.Factory.createNotificationService();
                notificationService.registerApplication(context);
            }
        }
    }

    public NotificationTarget constructNotificationTarget(String applicationId, int notificationTargetType, String deviceToken) {
        NotificationTarget notificationTarget = new NotificationTarget();
        notificationTarget.setApplicationId(applicationId);
        notificationTarget.setDestination(deviceToken);
        notificationTarget.setType(notificationTargetType);
        return notificationTarget;
    }

    public NotificationTarget getNewNotificationTarget(String fcmReceivedId) {
        NotificationTarget notificationTarget = null;
        String deviceRegisterationToken = null;
        Context context = AndroidPlatform.getInstance().getApplicationContext();
        // check Firebase is initialised or not otherwise generate a metric and return back.
        if (FirebaseApp.getApps(context).isEmpty()) {
            Log.d(TAG, "Firebase should have been initialised by now. Record metric and return!!");
            DCMCollector.recordPMETEvent(context, FIREBASE_NOT_INITIALISED, PAGE_SOURCE, null);
        } else {
            // Invokes the getToken method to obtain the FCM newly generated registration Id of the device.
            deviceRegisterationToken = TextUtils.isEmpty(fcmReceivedId) ? FirebaseInstanceId.getInstance().getToken() : fcmReceivedId;

            if (!TextUtils.isEmpty(deviceRegisterationToken)) {
                Log.d(TAG, "FCM registration id received");
                // Type 1 is the only type that getProviderNameFromType maps to "GCM".
                notificationTarget = constructNotificationTarget(PushNotificationManager.APP_ID, NotificationTargetType.GCM,
                        deviceRegisterationToken);
            }
        }
        return notificationTarget;
    }
}
