/*
 * Decides whether an incoming push intent is a rich notification by checking for a non-empty
 * "template" string extra, logging whatever template value it finds.
 */
package com.amazon.anow.util;

import android.content.Intent;
import android.util.Log;

import com.amazon.anow.push.AppLocale;

public class EnrichedPushNotificationManagerUtil {

    private static final String TAG = EnrichedPushNotificationManagerUtil.class.getSimpleName();
    private static final String TEMPLATE = "template";
    private static final String MARKET_PLACE = "marketplace";

    public static boolean isRichPushNotification(Intent intent) {
        AppLocale.getInstance();
        String template = intent.getStringExtra(TEMPLATE);

        Log.d(TAG, "RichPushNotification Template : " + template);

        // A missing extra comes back from getStringExtra as null, so Util.isEmpty decides that
        // case too.
        return Util.isEmpty(template) == false;
    }
}
