/*
 * Stand-in for the notification library's third-party handler
 * (com.amazon.traffic.automation.notification.api.ThirdPartyNotificationHandlerService), to which
 * pushes of the "third_party" template are handed on: it logs the push it is given.
 */
package com.amazon.traffic.automation.notification.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ThirdPartyNotificationHandlerService {

    private static final String TAG = "ThirdPartyNotification";

    public static void handle(Context context, Intent intent) {
        Log.i(TAG, "Third-party push handed on: " + intent.getExtras());
    }
}
