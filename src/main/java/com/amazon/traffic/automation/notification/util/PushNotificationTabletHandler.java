/*
 * Decides whether an enriched push notification goes to the device: any non-tablet gets it, while
 * a tablet gets it only when the intent's "template" extra is "text".
 */
package com.amazon.traffic.automation.notification.util;

import android.content.Context;
import android.content.Intent;

public class PushNotificationTabletHandler
{
    private boolean isTextTemplate(final Intent system_notification_data)
    {
        String enrichedTextTemplate = "text";
        // An intent with no "template" extra is not a text template.
        String template = system_notification_data.getStringExtra("template");
        return enrichedTextTemplate.equals(template);
    }

    public boolean isEnrichedNotificationToBeSentToDevice(final Context context, final Intent system_notification_data)
    {
        DeviceType mDevice = new DeviceType();
        return mDevice.getDeviceType(context) != DeviceType.device.TABLET || isTextTemplate(system_notification_data);

    }
}
