package com.amazon.anow.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that maintains current notification count for stacking and provides APIs to create a notification and publish to system.
 * Also, provides APIs to cancel notifications based on id and also clear all notifications.  
 */
public class ANowSystemNotificationManagerUtil {
    public static final String TAG = ANowSystemNotificationManagerUtil.class.getSimpleName();
    /**
     * Incremented before use, so the first id handed out after a reset is 1; it is public and
     * unsynchronized for direct writes.
     */
    public static int          sNotificationId = 0;
    private static Map<String, List<String>> sNotificationMap = new HashMap<String, List<String>> ();
    
    /**
     * Returns the live map, not a copy; callers that change it bypass the class lock.
     */
    public static synchronized Map<String, List<String>> getNotificationMap() {
        return sNotificationMap;
    }
    
    public static synchronized void removeStackedNotifications(String notificationType) {
        sNotificationMap.remove(notificationType);
    }
    
    /**
     * Wrapper around the notification manager of the system to cancel all notifications. 
     */
    public static synchronized void dismissAllPendingNotification(final Context context) { 
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Cancelling in the system and clearing local state happen together under the lock so
        // stacking counts match what is shown.
        notificationManager.cancelAll();
        // reset the notification list maintained by APP
        sNotificationMap.clear();
        // reset the notification ID to set to zero so that APP uses ID start 1
        sNotificationId = 0;
        Log.d(TAG, "dismissAllPendingNotification");
        return;
    }
    
    /**
     * Wrapper around the notification manager of the system.
     * @param notification the notification to be published to the system
     */
    public static void notifyToSystem(Notification notification, Context context) {
        // Each call takes a fresh id, so notifications posted this way never replace one another.
        notifyToSystem(getNextUniqueNotificationId(), notification, context);
    }
    
    /**
     * Wrapper around the notification manager of the system.
     * @param notificationID the new notification id
     * @param notification the notification to be published to the system
     */
    public static void notifyToSystem(int notificationID, Notification notification, Context context) {
        // Reusing an id that is already shown replaces that notification rather than adding a new
        // one.
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationID, notification);
        return;
    }

    /** 
     * Wrapper around the notification manager of the system to cancel a single notification. 
     */
    public static void cancelNotification(int notificationId, Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        return;
    }
    
    /**
     * @return the new notification id
     */
    public static synchronized int getNextUniqueNotificationId() {
        // Synchronized so concurrent callers never receive the same id; the counter wraps to
        // negative after Integer.MAX_VALUE.
        return ++sNotificationId;
    }
    
    /**
     * @return the new notification object to be published to the system
     */
    public static Notification newNotification(Context context, String contentTitle, String contentMessage, String tickerText,
            PendingIntent contentIntent, PendingIntent deleteIntent, NotificationCompat.Style style, int smallIconResourceId,
            int largeIconResourceId) {
        // Null arguments are skipped so the builder keeps its defaults; the small icon is always
        // set.
        final long when = System.currentTimeMillis();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (contentTitle != null) {
            builder.setContentTitle(contentTitle);
        }
        if (contentMessage != null) {
            builder.setContentText(contentMessage);
        }
        if (tickerText != null) {
            builder.setTicker(tickerText);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        if (style != null) {
            builder.setStyle(style);
        }
        builder.setWhen(when);
        builder.setSmallIcon(smallIconResourceId);
        // Zero means no large icon; any nonzero id must name a bitmap drawable or the cast fails.
        if (largeIconResourceId != 0) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(largeIconResourceId);
            builder.setLargeIcon(bitmapDrawable.getBitmap());
        }
        return builder.build();
    }
}
