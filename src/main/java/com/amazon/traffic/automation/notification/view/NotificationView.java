/*
 * Abstract base that turns a NotificationData into a posted Android notification and records
 * timing metrics along the way. pushNotificationToDevice stores the image map, asks the subclass's
 * getExpandedView for a big view when hasExpandedView is set on API 16 or higher, and drops the
 * push if no big view results and the data demands a rich layout. Otherwise createNotification
 * builds the collapsed notification, the big view and the subclass's GIF hook are attached, and
 * the result is posted. Subclasses fill their layouts with the shared helpers and read downloaded
 * images through notificationUrlImageMap, which must be populated before areAllImagesDownloaded or
 * readSavedImage is called.
 */
package com.amazon.traffic.automation.notification.view;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.traffic.automation.notification.DebugSettings;
import com.amazon.anow.push.ANowSystemNotificationManagerUtil;
import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsUtil;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.model.SingleAsinNotificationData;
import com.amazon.traffic.automation.notification.util.NotificationPendingIntentCreator;
import com.amazon.traffic.automation.notification.util.PushNotificationRefMarkerCreator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NotificationView {
    public static final String TAG = NotificationView.class.getSimpleName();
    /**
     * Read once when the class loads; every version branch in this class and its subclasses
     * compares against this value.
     */
    static final int sdkBuildVersionCode = android.os.Build.VERSION.SDK_INT;

    private final Context mContext;

    // Collect all the Metrics required in this object
    final String PUSHED_TIMER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_PUSH_TIME_TAKEN.getMetricName();
    final String PUSHED_SUCCESS_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_PUSHED_SUCCESS.getMetricName();
    final String PUSHED_ERROR_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_PUSHED_FAILED.getMetricName();
    final String RENDERED_TIMER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_RENDERED_TIMER.getMetricName();
    final String RENDERED_SUCCESS_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_RENDERED_SUCCESS.getMetricName();
    final String RENDERED_FALLBACK_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_RENDERED_FALLBACK.getMetricName();
    final String RENDERED_ERROR_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_RENDERED_ERROR.getMetricName();
    final String EVENT_NAME = "event";
    final String SUCCESS_EVENT_CODE = "Success";

    /**
     * Static, so all views share it; each constructor replaces it with getInstance for its own
     * context, so the most recently built view decides which collector is used.
     */
    private static EnrichPushNotificationMetricsCollector mMetricsHelper;

    protected NotificationData notificationdata;
    /**
     * Only when true does pushNotificationToDevice ask the subclass for an expanded view.
     */
    protected boolean hasExpandedView;
    // Maps image URLs to the names of the locally saved image files; set in pushNotificationToDevice.
    protected Map<String, String> notificationUrlImageMap = new HashMap<String, String>();
    protected RemoteViews remoteViews;

    protected NotificationView(NotificationData notificationdata, boolean hasExpandedView, Context context) {
        this.notificationdata = notificationdata;
        this.hasExpandedView = hasExpandedView;
        this.mContext = context;
        mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(mContext);
    }

    /**
     * Context, marketplace and the type used for the ref marker all come from the notificationdata
     * field; the notificationData argument is only handed on as the creator's last argument.
     */
    protected PendingIntent getPendingIntent(String cta, int notificationId, NotificationData notificationData) {
        return NotificationPendingIntentCreator.getPendingIntent(notificationdata.getContext(), cta,
            notificationdata.getMarketplace(),
            PushNotificationRefMarkerCreator.getGoToAppRefMarker(notificationdata.getType()), notificationId,
            notificationData);
    }

    /**
     * When the creator returns null for the GIF intent, the plain getPendingIntent result is used
     * instead, so a caller gets a GIF intent only when one could be built.
     */
    protected PendingIntent getGifAnimationPendingIntent(String cta, int notificationId, Notification notification,
                                                         int imageResourceId,
                                                         HashMap<Integer, String> viewIdToGifImageFileName,
                                                         NotificationData notificationData) {
      PendingIntent pendingInent = NotificationPendingIntentCreator.getGifAnimationPendingIntent(
          notificationdata.getContext(),
          cta, notificationdata.getMarketplace(),
          PushNotificationRefMarkerCreator.getGoToAppRefMarker(notificationdata.getType()), notificationId,
          notification,
          imageResourceId, viewIdToGifImageFileName, notificationData);
        if (pendingInent == null) {
            pendingInent = getPendingIntent(cta, notificationId, notificationData);
        }
        return pendingInent;
    }

    protected PendingIntent getCollapsedPendingIntent(String cta, int notificationId, NotificationData notificationData) {
        return NotificationPendingIntentCreator.getCollapsedPendingIntent(notificationdata.getContext(), cta,
            notificationdata.getMarketplace(),
            PushNotificationRefMarkerCreator.getGoToAppRefMarker(notificationdata.getType()), notificationId,
            notificationData);
    }

    /**
     * Unlike the other intent builders, this one passes no marketplace or ref marker, only the
     * action type and id.
     */
    protected PendingIntent getDeletePendingIntent(String actionType, int notificationId, NotificationData notificationData) {
        return NotificationPendingIntentCreator.getDeleteNotificationIntent(notificationdata.getContext(), actionType, notificationId,
            notificationData);
    }

    /**
     * Two timers run here: the render timer ends once the expanded view is decided, and the push
     * timer ends only after the system is notified. Any exception from rendering or posting lands
     * in the catch block and is recorded as a push failure.
     */
    public void pushNotificationToDevice(Map<String, String> notificationUrlImageMap, int notificationId) {
        // Starts the timer covering the whole push, up to posting the notification.
        MetricEvent pushedTimerEvent = PushNotificationMetricsUtil.startMetricsTimer(mMetricsHelper, notificationdata, null, PUSHED_TIMER_NAME);
        PushNotificationMetricsUtil.addEventandSuccess(pushedTimerEvent, EVENT_NAME, "NotificationPushed");
        try {
            // Render timer, covering only the decision about the expanded view.
            MetricEvent renderedTimerEvent = PushNotificationMetricsUtil.startMetricsTimer(mMetricsHelper, notificationdata, null, RENDERED_TIMER_NAME);
            PushNotificationMetricsUtil.addEventandSuccess(renderedTimerEvent, EVENT_NAME, "NotificationRendered");
            // Must be stored before getExpandedView, because subclasses look up downloaded image
            // files through this map.
            this.notificationUrlImageMap = notificationUrlImageMap;
            RemoteViews expandedView = null;
            if (hasExpandedView) {
                // bigContentView exists only from API 16 (JELLY_BEAN) on; older devices skip the
                // rich layout and have the data switch to its fallback values, counted under the
                // fallback metric.
                if (sdkBuildVersionCode >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    expandedView = getExpandedView(notificationId);
                    // Rendering is recorded as successful even if getExpandedView returned null;
                    // such a null then also goes through the check below.
                    PushNotificationMetricsUtil.addEventandSuccess(renderedTimerEvent, SUCCESS_EVENT_CODE, "1");
                    PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, renderedTimerEvent, notificationdata, null, RENDERED_TIMER_NAME, RENDERED_SUCCESS_COUNTER_NAME);
                } else {
                    notificationdata.overridefallbackParameters();
                    PushNotificationMetricsUtil.addEventandSuccess(renderedTimerEvent, SUCCESS_EVENT_CODE, "1");
                    PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, renderedTimerEvent, notificationdata, null, RENDERED_TIMER_NAME, RENDERED_FALLBACK_COUNTER_NAME);
                }
            }
            // Reached when no expanded view was wanted, the device is below API 16, or the
            // subclass could not build one.
            if (expandedView == null) {
                // A notification marked as rich-layout-only is never posted in plain form: the
                // error metric is recorded and the method returns before the push timer is ended.
                if (notificationdata.getIsOnlyRichLayout()) {
                    PushNotificationMetricsUtil.addEventandSuccess(renderedTimerEvent, SUCCESS_EVENT_CODE, "0");
                    PushNotificationMetricsUtil.removeMetricsTimerCollection(mMetricsHelper, renderedTimerEvent, notificationdata, null, RENDERED_TIMER_NAME, RENDERED_ERROR_COUNTER_NAME);
                    return;
                }
                PushNotificationMetricsUtil.addEventandSuccess(renderedTimerEvent, SUCCESS_EVENT_CODE, "1");
                PushNotificationMetricsUtil.removeMetricsTimerCollection(mMetricsHelper, renderedTimerEvent, notificationdata, null, RENDERED_TIMER_NAME, RENDERED_SUCCESS_COUNTER_NAME);
            }
            Notification notification = createNotification(notificationId);
            setNotificationPriority(notification);
            if (notification != null) {
                if (expandedView != null) {
                    // The big view is attached only after the collapsed notification exists, and
                    // the GIF hook then receives the finished notification.
                    notification.bigContentView = expandedView;
                    setBroadcastPendingIntentForGifAnimation(notificationId, notification);
                }
                // Push success is recorded only after the system has been handed the notification.
                ANowSystemNotificationManagerUtil.notifyToSystem(notificationId, notification, notificationdata.getContext());
                PushNotificationMetricsUtil.addEventandSuccess(pushedTimerEvent, SUCCESS_EVENT_CODE, "1");
                PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, pushedTimerEvent, notificationdata, null, PUSHED_TIMER_NAME, PUSHED_SUCCESS_COUNTER_NAME);
            }
        } catch (Exception e) {
            PushNotificationMetricsUtil.addEventandSuccess(pushedTimerEvent, SUCCESS_EVENT_CODE, "0");
            PushNotificationMetricsUtil.removeMetricsTimerCollection(mMetricsHelper, pushedTimerEvent, notificationdata, null, PUSHED_TIMER_NAME, PUSHED_ERROR_COUNTER_NAME);
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Caught Exception Sending notificaiton to device ", e);
            }
        }

    }

    /**
     * On API 16+ the priority value comes from the notification data; older versions have no
     * priority field, so the high-priority flag bit is ORed in, keeping any flags already set.
     */
    private void setNotificationPriority(Notification notification) {
        if (sdkBuildVersionCode >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = notificationdata.getNotificationPriority();
        } else {
            notification.flags |= Notification.FLAG_HIGH_PRIORITY;
        }
    }

    protected abstract void setBroadcastPendingIntentForGifAnimation(int notificationId, Notification notification);

    protected abstract RemoteViews getExpandedView(int notificationID) throws IOException;

    /**
     * Both the tap and the delete intents are built from the notificationCta value. If either
     * comes back null, no notification is built and null is returned. FLAG_AUTO_CANCEL makes a tap
     * dismiss the notification.
     */
    protected Notification createNotification(int notificationId) {
        PendingIntent actionPendingIntent = getCollapsedPendingIntent(getParamaterValue(NotificationData.CommonRequiredVariables.notificationCta.name()),
            notificationId, notificationdata);
        PendingIntent deletePendingIntent = getDeletePendingIntent(getParamaterValue(NotificationData.CommonRequiredVariables.notificationCta.name()),
            notificationId, notificationdata);
        Notification notification = null;
        if (actionPendingIntent != null && deletePendingIntent != null) {
            notification = ANowSystemNotificationManagerUtil.newNotification(notificationdata.getContext(),
                getNotificationTitle(), getNotificationText(), getNotificationText(), actionPendingIntent,
                deletePendingIntent, getBigTextStyle(), getSmallIconResourceId(), 0);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Error initializing Main Pending Intent because of improperly form notificationCta");
            }
        }
        return notification;
    }

    // True when every image URL of the notification has a saved image file
    public Boolean areAllImagesDownloaded() {
        String[] imagesUrls = notificationdata.getImageUrls();
        // A null URL array, or an empty one, means there is nothing to wait for, so the result is
        // true.
        if (imagesUrls != null) {
            for (String imageUrl : imagesUrls) {
                // Reads through the getter, so a replaced map set by setNotificationUrlImageMap or
                // pushNotificationToDevice is the one checked.
                if (!getNotificationUrlImageMap().containsKey(imageUrl))
                    return false;
            }
        }
        return true;
    }

    protected Boolean areUrlsValid(List<String> urlList) {
        return NotificationPendingIntentCreator.validateUrls(urlList);
    }

    /**
     * Returns null below API 16, since the check is strictly greater than ICE_CREAM_SANDWICH_MR1
     * (15). The style repeats the notification's own text and title for the expanded text form.
     */
    protected NotificationCompat.BigTextStyle getBigTextStyle() {
        NotificationCompat.BigTextStyle bigTextStyle = null;
        if (sdkBuildVersionCode > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(getParamaterValue(NotificationData.CommonRequiredVariables.notificationText.name())).setBigContentTitle(
                getParamaterValue(NotificationData.CommonRequiredVariables.notificationTitle.name()));
        }
        return bigTextStyle;
    }

    protected int getSmallIconResourceId() {
        int smallIconResourceId = R.drawable.amzn_push_statsbar_icon;
        // Larger icon for devices with API 14 and API 15
        if (sdkBuildVersionCode == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
            || sdkBuildVersionCode == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            smallIconResourceId = R.drawable.amzn_push_statsbar_icon_large;
        }
        return smallIconResourceId;
    }

    protected String getNotificationTitle() {
        return getParamaterValue(NotificationData.CommonRequiredVariables.notificationTitle.name());
    }

    protected String getNotificationText() {
        return getParamaterValue(NotificationData.CommonRequiredVariables.notificationText.name());
    }

    protected String getNotificationCta() {
        return getParamaterValue(NotificationData.CommonRequiredVariables.notificationCta.name());
    }

    /**
     * Every parameter lookup in this class and its subclasses goes through here to the data's map;
     * a missing key yields whatever getParameterValueFromMap returns.
     */
    public String getParamaterValue(String parameter) {
        return notificationdata.getParameterValueFromMap(parameter);
    }

    public Map<String, String> getNotificationUrlImageMap() {
        return notificationUrlImageMap;
    }

    public void setNotificationUrlImageMap(Map<String, String> notificationUrlImageMap) {
        this.notificationUrlImageMap = notificationUrlImageMap;
    }

    public boolean isHasExpandedView() {
        return hasExpandedView;
    }

    public void setHasExpandedView(boolean hasExpandedView) {
        this.hasExpandedView = hasExpandedView;
    }

    public NotificationData getNotificationdata() {
        return notificationdata;
    }

    public void setNotificationdata(NotificationData notificationdata) {
        this.notificationdata = notificationdata;
    }

    /**
     * Fills the title and text and makes the whole upper area open the notificationCta target.
     */
    protected void initializeExpandedViewUpperLayout(RemoteViews expandedView, int notificationId) {
        expandedView.setTextViewText(R.id.notification_title, getNotificationTitle());
        expandedView.setTextViewText(R.id.notification_text, getNotificationText());

        expandedView.setOnClickPendingIntent(
            R.id.notification_upper_layout,
            getPendingIntent(getNotificationCta(), notificationId, notificationdata));
    }

    /**
     * Buttons are added in order: the bottom layout and primary button appear only when both the
     * primary text and its intent are non-null, and the secondary button is considered only after
     * that. For example, a primary button with no secondaryButtonText shows just one button.
     */
    protected void initializeExpandedViewBottomLayout(RemoteViews expandedView, int notificationId) {
        String primaryButtonText = getParamaterValue(SingleAsinNotificationData.OptionalParameters.primaryButtonText.name());
        PendingIntent primaryButtonCtaPendingIntent = getPendingIntent(
                getParamaterValue(SingleAsinNotificationData.OptionalParameters.primaryButtonCta.name()),
                notificationId, notificationdata);
        // Returning here leaves the bottom layout at whatever visibility the layout file gives it.
        if (primaryButtonText == null || primaryButtonCtaPendingIntent == null) {
            return;
        }
        expandedView.setViewVisibility(R.id.notification_bottom_layout, View.VISIBLE);
        expandedView.setTextViewText(R.id.primary_button_text, primaryButtonText);
        expandedView.setOnClickPendingIntent(R.id.primary_button_text, primaryButtonCtaPendingIntent);
        expandedView.setViewVisibility(R.id.primary_button_text, View.VISIBLE);

        String secondaryButtonTextValue = getParamaterValue(SingleAsinNotificationData.OptionalParameters.secondaryButtonText.name());
        PendingIntent secondaryButtonCtaPendingIntent = getPendingIntent(
                getParamaterValue(SingleAsinNotificationData.OptionalParameters.secondaryButtonCta.name()),
                notificationId, notificationdata);

        if (secondaryButtonTextValue == null || secondaryButtonCtaPendingIntent == null) {
            return;
        }
        expandedView.setViewVisibility(R.id.secondary_button_text, View.VISIBLE);
        expandedView.setTextViewText(R.id.secondary_button_text, secondaryButtonTextValue);
        expandedView.setOnClickPendingIntent(R.id.secondary_button_text, secondaryButtonCtaPendingIntent);
    }

    /**
     * Decodes the saved image file of the given URL.
     */
    protected Bitmap readSavedImage(String imageUrl) throws IOException {
        // The file name comes from the image map, so the URL must have been recorded there; the
        // stream is closed in the finally block even if decoding throws.
        InputStream inputStream = notificationdata.getContext().openFileInput(notificationUrlImageMap.get(imageUrl));
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
    }

    protected void deleteAllSavedImages(Context context, int notificationId, String fileName) {
        // Deletes only the single named file and logs, in debug builds, only when the deletion
        // succeeded.
        if (context.deleteFile(fileName)) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.i(TAG, "Notification Image files deleted successfully, Name of file- " + fileName);
            }
        }
    }

}
