package com.amazon.traffic.automation.notification.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amazon.anow.push.ANowSystemNotificationManagerUtil;
import com.amazon.traffic.automation.notification.PublicURLProcessException;
import com.amazon.traffic.automation.notification.PublicURLProcessorFactory;

/**
 * Opened when a notification is tapped: opens the tapped link's screen through the public URL
 * processor and removes the notification.
 */
public class PushNotificationContentActivity extends Activity {

    public static final String TAG = PushNotificationContentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Cancelled before the link is handled, so the notification goes away even when the link
        // is missing or fails to open. Without the extra, the id passed is -1.
        ANowSystemNotificationManagerUtil.cancelNotification(intent.getIntExtra("NotificationId", -1), this);
        Uri link = intent.getData();
        if (link != null) {
            try {
                // The processor finishes this screen once the link's screen opens or its alert closes.
                PublicURLProcessorFactory.ProcessUrl(link, this);
                return;
            } catch (PublicURLProcessException e) {
                Log.e(TAG, "Can't open " + link, e);
            }
        }
        // Reached when there is no link or the processor threw, so the screen never stays open
        // with nothing to show.
        finish();
    }
}
