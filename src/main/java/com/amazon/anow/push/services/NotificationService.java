package com.amazon.anow.push.services;

import android.content.Context;

/**
 * NotificationService is a interface that provides functionality to register application with the
 * Notification service, update application information and register target with the notification service.
 */

public interface NotificationService {

    /**
     * Register application is responsible registering the ANOW application with Push Notification service.
     * It is registers the basic application identifier with the Notification service. Different
     * platform implementation need to override this to adapt to their respective use cases.
     */
    void registerApplication(final Context context);

    /**
     * This can be used to update application information with the Platform notification service.
     * This can be overridden by the specific implementation based on their necessity.
     */
    void updateAppInfo(final Context context);

    /**
     * This is to update Notification Target. Target is the user information that needs to be updated
     * with the Notification service to enable push.
     * @param newToken the new device token
     * @param oldToken the device token it replaces
     */
    void updateNotificationTarget(final Context context, final String newToken, final String oldToken,final
    String providerName);

    /**
     * Factory to get the implementing class of notification service interface.
     */
    class Factory {
        /**
         * Every caller gets a new PFENotificationService. No instance is cached or shared.
         */
        public static NotificationService createNotificationService() {
            return new PFENotificationService();
        }
    }

}
