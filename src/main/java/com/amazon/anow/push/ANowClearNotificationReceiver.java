/*
 * Broadcast receiver that, when it gets a non-empty "NotificationType" extra, drops that type's
 * stacked-notification list from the shared notification map; an intent with no type or an empty
 * type does nothing.
 */
package com.amazon.anow.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ANowClearNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String notificationType =  intent.getStringExtra("NotificationType");
        if (!TextUtils.isEmpty(notificationType)) {
            ANowSystemNotificationManagerUtil.removeStackedNotifications(notificationType);
        }
    }
}
