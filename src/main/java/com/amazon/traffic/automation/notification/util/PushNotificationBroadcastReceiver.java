/*
 * Handles broadcasts fired from pushed notifications. A "delete" action records a timed delete
 * metric, removes the notification's saved GIF image files and clears stacked notifications of the
 * given type. Any other action is routed by the "notificationType" extra: "collapsed" and
 * "expanded" open the content activity, while "update" first plays a GIF animation inside the
 * notification and then opens it. A metrics collector is fetched on every receive and kept in a
 * static field that the click path reads, so onReceive must set it before any other method runs.
 * The animation decodes a stored GIF into frames, posts one cloned notification per frame, and
 * then deletes the saved image files.
 */
package com.amazon.traffic.automation.notification.util;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.traffic.automation.notification.DebugSettings;
import com.amazon.anow.push.ANowSystemNotificationManagerUtil;
import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.Util;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsUtil;

import java.io.InputStream;
import java.util.HashMap;

public class PushNotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = PushNotificationBroadcastReceiver.class.getSimpleName();

    /** Reference to the callers context. */
    private Context mContext;

    final String DELETE_TIMER_NAME = PushNotificationMetricsKey.Metrics.DELETE_NOTIFICATION_TIMER.getMetricName();

    final String DELETE_SUCCESS_COUNTER_NAME = PushNotificationMetricsKey.Metrics.DELETE_NOTIFICATION_SUCEESS.getMetricName();

    final String CLICK_TIMER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_CLICK_TIMER.getMetricName();

    final String COLLAPSED_CLICK_SUCCESS_COUNTER_NAME =
            PushNotificationMetricsKey.Metrics.NOTIFICATION_COLLAPSED_CLICK_SUCCESS.getMetricName();

    final String EXPANDED_CLICK_SUCCESS_COUNTER_NAME =
        PushNotificationMetricsKey.Metrics.NOTIFICATION_EXPANDED_CLICK_SUCCESS.getMetricName();

    final String EVENT_NAME = "event";
    final String SUCCESS_EVENT_CODE = "Success";

    private static EnrichPushNotificationMetricsCollector mMetricsHelper;

    /**
     * @param context
     *            this is context of activity from where call is received
     * @param intent
     *            it contains the data passed from its caller.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Falls back to -1 when the sender put no id, and that value is still used to build the
        // file names to delete.
        int notificationId = intent.getIntExtra("NotificationId", -1);
        String action = intent.getAction();

        // Branch selection reads "notificationType" (lower-case n), while the delete path reads a
        // separate "NotificationType" extra to find stacked notifications.
        String notificationTypeTag = intent.getStringExtra("notificationType");
        // Stored before branching because startNewActivity uses the field rather than a parameter.
        mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(context);
        // The delete action is tested first, so a delete intent never reaches the type-tag
        // branches whatever its tag.
        if(action.equals("delete")) {
            // The timer starts before cleanup, so its duration covers file deletion and stack
            // removal.
            MetricEvent mertric = PushNotificationMetricsUtil.startMetricsTimer(mMetricsHelper, null, intent, DELETE_TIMER_NAME);
            PushNotificationMetricsUtil.addEventandSuccess(mertric, EVENT_NAME, "NotificationDeleted");   
            String notificationType = intent.getStringExtra("NotificationType");
            deleteAllSavedGifImages(context, notificationId);
            // Stacked notifications are only cleared when a type was supplied; the image files are
            // deleted either way.
            if (!Util.isEmpty(notificationType)) {

              ANowSystemNotificationManagerUtil.removeStackedNotifications(notificationType);
            }
            // Success is recorded only after cleanup returns, just before the timer is closed
            // against the delete success counter.
            PushNotificationMetricsUtil.addEventandSuccess(mertric, SUCCESS_EVENT_CODE, "1");  
            PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, mertric, null, intent, DELETE_TIMER_NAME, DELETE_SUCCESS_COUNTER_NAME);

        } else if (notificationTypeTag.equals("collapsed")) {

            startNewActivity(context, intent, notificationTypeTag);
        } else if (notificationTypeTag.equals("update")) {

            // Runs on the calling thread and returns only after every frame is posted and the
            // final pause ends, so the activity opens after the animation.
            playGifAnimation(context, intent, notificationId);

            startNewActivity(context, intent, notificationTypeTag);
        } else if (notificationTypeTag.equals("expanded")) {

            startNewActivity(context, intent, notificationTypeTag);
        }
    }

    private void playGifAnimation(final Context context, final Intent intent, final int notificationId) {
        InputStream inputStream = null;
        try {

            Notification notification = intent.getParcelableExtra("Notification");
            // The same id names the image view to update and is the key into the file-name map
            // below.
            int viewId = intent.getIntExtra("viewId", -1);
            @SuppressWarnings("unchecked")
            HashMap<Integer, String> viewIdTogifImageFileName = (HashMap<Integer, String>) intent
                    .getSerializableExtra("viewIdToGifImageFileNameMap");

            // making our Notification to non cancelable
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Clearing these click targets and the content intent leaves taps on the animating
            // frames with no action.
            notification.bigContentView.setOnClickPendingIntent(R.id.notification_upper_layout, null);
            notification.bigContentView.setOnClickPendingIntent(R.id.primary_button_text, null);
            notification.bigContentView.setOnClickPendingIntent(R.id.secondary_button_text, null);
            notification.contentIntent = null;

            // Looks up the GIF file saved for this view; any exception from here on is logged by
            // the outer catch, and the finally block still runs.
            String gifImageFileName = viewIdTogifImageFileName.get(viewId);
            inputStream = context.openFileInput(gifImageFileName);

            PushNotificationGifDecoder decoder = new PushNotificationGifDecoder();
            decoder.read(inputStream);

            int nFrames = decoder.getFrameCount();
            // Every frame is built before the first is posted, so decoding does not add delay
            // between posted frames.
            Notification[] frames = new Notification[nFrames];
            for (int index = 0; index < nFrames; index++) {
                // Each frame is a separate clone so it carries its own bitmap; all of them reuse
                // the same notification id and replace one another on screen.
                frames[index] = notification.clone();
                frames[index].bigContentView.setImageViewBitmap(viewId, decoder.getFrame(index));
            }

            for (int frameIndex = 0; frameIndex < nFrames; frameIndex++) {

                // A per-frame catch lets one failed post or interrupted sleep skip only that
                // frame, not the rest.
                try {

                    ANowSystemNotificationManagerUtil.notifyToSystem(notificationId, frames[frameIndex], context);

                    // About 50 ms per frame: 20 frames take roughly one second, plus the 250 ms
                    // pause after the loop.
                    Thread.sleep(50);
                } catch (Exception exception) {
                    if (DebugSettings.DEBUG_ENABLED) {
                        Log.d(TAG, "Caught exception while playing a frame in gif animation", exception);
                    }
                }
            }

            try {

                Thread.sleep(250);
            } catch (Exception exception) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "Caught exception while playing a frame in gif animation", exception);
                }
            }

        } catch (Exception exception) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Caught exception while animating the gif image", exception);
            }
        } finally {
            try {
                // Runs whether decoding succeeded or not, so the saved GIF files are removed even
                // when the animation fails.
                deleteAllSavedGifImages(context, notificationId);
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception exception) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "Caught exception while closing the input stream in broadcast receiver", exception);
                }
            }
        }

    }

    private void startNewActivity(final Context context, final Intent intent, final String notificationTypeTag) {
         // Reads the collector stored by onReceive.
         MetricEvent metricEvent = PushNotificationMetricsUtil.startMetricsTimer(mMetricsHelper, null, intent, CLICK_TIMER_NAME);

         // The incoming intent is retargeted rather than copied, so all its extras reach the
         // content activity.
         intent.setClass(context, PushNotificationContentActivity.class);

        // Necessary part to close the Notification Drawer Panel if
        // Activity is already in Foreground or its open
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Necessary Part to call the Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_ACTIVITY_NEW_TASK is set above because a receiver's context is not an Activity.
        context.startActivity(intent);
        // Only "collapsed" goes to the collapsed counter; "expanded" and "update" both fall to the
        // else branch and count as expanded clicks.
        if (notificationTypeTag.equals("collapsed")) {
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent, EVENT_NAME, "CollapsedNotificationClicked");  
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent, SUCCESS_EVENT_CODE, "1");  
            PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, metricEvent, null, intent, CLICK_TIMER_NAME, COLLAPSED_CLICK_SUCCESS_COUNTER_NAME);
        } else {
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent, EVENT_NAME, "ExpandedNotificationClicked");
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent,SUCCESS_EVENT_CODE, "1");  
            PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, metricEvent, null, intent, CLICK_TIMER_NAME, EXPANDED_CLICK_SUCCESS_COUNTER_NAME);
        }

    }

    private void deleteAllSavedGifImages(final Context context, final int notificationId) {

        // Each notification has up to three saved images, numbered 1 to 3.
        for (int imageNumber = 1; imageNumber <= 3; imageNumber++) {

            String imageFileName = PushNotificationImageFetcher.imageFileName(notificationId,
                    imageNumber);

            // deleteFile returns false for a file that is not there, so missing images are skipped
            // without error.
            if (context.deleteFile(imageFileName)) {

                if (DebugSettings.DEBUG_ENABLED) {
                    Log.i(TAG, "Notification Gif files deleted successfully, Name of file- " + imageFileName);
                }
            }

        }
    }
}
