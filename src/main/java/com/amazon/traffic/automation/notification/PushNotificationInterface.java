package com.amazon.traffic.automation.notification;

import android.content.Context;
import android.content.Intent;

/**
 * 
 * @Title PushNotificationInterface.java
 * @Description The interface to customize the different message server.
 * 
 */
public interface PushNotificationInterface
{

    /**
     * 
     * @Title: sendPushNotification
     * @Description The method to customize the different binding process of message server.
     * @param context
     *            The context.
     * @param intent
     *            The Intent.
     */
    public void sendPushNotification(Context context, Intent intent);

}
