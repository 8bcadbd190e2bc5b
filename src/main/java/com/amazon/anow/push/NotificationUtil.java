/*
 * Gathers the values the app sends to the Kiang push service and turns incoming push intents into
 * typed notification parameters. Incoming intents are read by constructNotificationParams. The
 * current registration token, read through PushNotificationManager, is wrapped as a
 * NotificationTarget and converted to a PushInformation. Device and app details are packed into an
 * ApplicationInformation carrying a DeviceUniqueID. The registration token, install id and update
 * sequence number persist in DataStore under fixed keys shared with PushNotificationManager, and
 * getPushInformation yields null until setupFirebase has created a FirebaseApp.
 */
package com.amazon.anow.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.KiangService.ApplicationInformation;
import com.amazon.KiangService.DeviceUniqueID;
import com.amazon.KiangService.PushInformation;
import com.amazon.anow.R;
import com.amazon.anow.platform.AndroidPlatform;
import com.amazon.anow.util.DataStore;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

public class NotificationUtil {

    private static String TAG = NotificationUtil.class.getSimpleName();

    // Internal Constants
    private static final String MESSAGE_TYPE = "msg_type";
    /**
     * Key of the alert text extra, which is passed unchanged into each NotificationParams built
     * here.
     */
    private static final String ALLERT = "alert";
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String ICON = "icon";
    private static final String REFERENCE = "ref";

    /**
     * Fixed identifiers assigned in the static block below and copied into ApplicationInformation
     * and DeviceUniqueID; they are public and not final, so other code can reassign them before
     * those objects are built.
     */
    public static String APPLICATOIN_IDENTIFIER;
    public static String OS_IDENTIFIER_ANDROID;
    public static String UNIQUE_DEVICE_ID;

    public static String APPLICATION_INSTALL_ID_TAG = "aiid";

    private static final String PARAMETER_ASIN = "asin";

    private static final String PARAMETER_NODE_ID = "id";

    private static final String PARAMETER_QUERY = "query";

    private static final String PARAMETER_REF = "ref";

    // Used for Storefront Push Notifications
    private static final String PARAMETER_PIN_CODE = "pin";
    /**
     * Storefront payloads carry the merchant id and pin code under these extra keys.
     */
    private static final String PARAMETER_MERCHANT_ID = "merchantId";

    static {
        OS_IDENTIFIER_ANDROID = "Android";
        APPLICATOIN_IDENTIFIER = "AmazonNow";
        UNIQUE_DEVICE_ID = "UDID";
    }

    /**
     * @param intent Intent delivered by GCM
     * @return NotificationParams Extract the Notification parameters from the intent delivered by GCM
     */
    public static NotificationParams constructNotificationParams(Intent intent) {
        // Stays null when msg_type is missing, empty, or any value other than DP or SF, so callers
        // must handle a null result.
        NotificationParams notificationParams = null;

        String messageType = intent.getStringExtra(MESSAGE_TYPE);
        if (!TextUtils.isEmpty(messageType)) {
            String alert = intent.getStringExtra(ALLERT);
            String ref = intent.getStringExtra(REFERENCE);
            // The type match is case-sensitive, so "dp" falls through and yields null; extras
            // missing from the intent arrive as null fields in the params.
            if (messageType.equals("DP")) {
                String asin = intent.getStringExtra(PARAMETER_ASIN);
                notificationParams = new NotificationParams.ProductDetailNotificationParams(messageType, alert, asin, ref);
            } else if (messageType.equals("SF")) {
                String merchantId = intent.getStringExtra(PARAMETER_MERCHANT_ID);
                String pinCode = intent.getStringExtra(PARAMETER_PIN_CODE);
                notificationParams = new NotificationParams.StorefrontNotificationParams(messageType, alert, merchantId, pinCode, ref);
            }
        }
        return notificationParams;
    }

    /**
     * @param providerType KCM provided the dstination and type of provider.
     *                     This method converts the type to a provider name String
     * @return String
     */
    public static String getProviderNameFromType(int providerType) {
        // Only NotificationTargetType.GCM maps to a name; any other type is logged and returns
        // null, which then becomes the provider of the PushInformation.
        String provider = null;
        switch (providerType) {
            case NotificationTargetType.GCM:
                provider = "GCM";
                break;
            default:
                Log.i(TAG, "Invalid Provider Type");
                break;
        }
        return provider;
    }

    /**
     * @param notificationTarget Converts the NotificationTarget object to PushInformation object
     *                           so that Kiang proxy could identify
     * @return PushInformation
     */
    public static PushInformation pushInformationFromNotificationTarget(NotificationTarget notificationTarget) {
        PushInformation notificationInfo = null;
        if (notificationTarget != null) {
            notificationInfo = new PushInformation();
            // The device token becomes the secret and the application id becomes the provider key.
            notificationInfo.setSecret(notificationTarget.getDestination());
            notificationInfo.setProvider(getProviderNameFromType(notificationTarget.getType()));
            notificationInfo.setProviderKey(notificationTarget.getApplicationId());
        }
        return notificationInfo;
    }

    public String getCurrentRegistrationToken() {
        // Reads the same DataStore key that PushNotificationManager writes in updateDataStore.
        return DataStore.getString("gcmRegistrationId");
    }

    public static PushInformation getPushInformation() {
        PushInformation pushInformation = null;
        // The stored registration token is passed in, and when it is empty
        // getNewNotificationTarget asks Firebase for a fresh one; a null target, as when Firebase
        // is not initialised or no token exists, gives a null result.
        if (PushNotificationManager.getInstance() != null && PushNotificationManager.getInstance().getNotificationProvider() != null) {
            pushInformation = pushInformationFromNotificationTarget(PushNotificationManager.getInstance().getNewNotificationTarget(
                    PushNotificationManager.getInstance().getCurrentANowRegistrationToken()));
        }
        return pushInformation;
    }

    public static ApplicationInformation getAppInfomation(Context context) {
        ApplicationInformation applicationInfo = new ApplicationInformation();

        String ubidValue = "";

        // Joins manufacturer and model with one space, so a maker "Acme" and model "X1" give "Acme
        // X1".
        String hardwareIdentifier = Build.MANUFACTURER + " " + Build.MODEL;
        String applicationVersion = AndroidPlatform.getInstance().getApplicationVersion();
        String assocTag = "";

        if (ubidValue == null) {
            ubidValue = "";
        }
        if (assocTag == null) {
            assocTag = "";
        }

        applicationInfo.setUbid(ubidValue);
        applicationInfo.setHardwareIdentifier(hardwareIdentifier);
        applicationInfo.setOsIdentifier(NotificationUtil.OS_IDENTIFIER_ANDROID);
        applicationInfo.setOsVersion(Build.VERSION.RELEASE);
        applicationInfo.setApplicationIdentifier(NotificationUtil.APPLICATOIN_IDENTIFIER);
        applicationInfo.setApplicationVersion(applicationVersion);
        applicationInfo.setAssociateTag(assocTag);
        applicationInfo.setDeviceUniqueId(getDeviceUniqueId(context));

        return applicationInfo;
    }

    public static DeviceUniqueID getDeviceUniqueId(Context context) {
        DeviceUniqueID deviceUniqueID = new DeviceUniqueID();
        String deviceId = AndroidPlatform.getInstance().getDeviceId();
        deviceUniqueID.setType(NotificationUtil.UNIQUE_DEVICE_ID);
        deviceUniqueID.setValue(deviceId);
        return deviceUniqueID;
    }

    /**
     * Synchronized so two callers in this process cannot read the same stored value and both write
     * the same next number; with 4 stored, this writes and returns 5.
     */
    public static synchronized int getAndIncreaseSequenceNumber() {
        int sequenceNumber = DataStore.getInt("kiangUpdateSequenceNumber");
        sequenceNumber = sequenceNumber + 1;
        DataStore.putInt("kiangUpdateSequenceNumber", sequenceNumber);
        return sequenceNumber;
    }

    public static String getApplicationInstallId() {
        // A null result makes PushNotificationManager.updateAppInfo skip sending app info.
        return DataStore.getString("applicationInstallId");
    }

    /**
     * These three checks return true with no condition, so callers see push, marketplace and deals
     * support as enabled.
     */
    public static boolean isPushNotificationAvailable() {
        return true;
    }

    public static boolean isMarketplaceSupportsNotification() {
        return true;
    }

    public static boolean hasNotificationForDeals() {
        return true;
    }

    public static void setupFirebase(Context context) {
        // Initialise Firebase if it is not already initialised.
        if (FirebaseApp.getApps(context).isEmpty()) {
            // The fcm_sender_key string resource is set as the application id; the isEmpty guard
            // above keeps initializeApp from running again once a FirebaseApp exists.
            FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId(context.getResources().getString(R.string.fcm_sender_key)).build();
            // Initialise firebase with application context, sender id and default name.
            FirebaseApp.initializeApp(context, options);
        }
    }
}
