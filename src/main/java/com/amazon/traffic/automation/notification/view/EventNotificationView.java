package com.amazon.traffic.automation.notification.view;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.model.EventNotificationData;
import com.amazon.traffic.automation.notification.model.NotificationData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * View for an event: title, text, one large image and up to two buttons. When the event has a GIF,
 * tapping the image plays it before its link opens.
 */
public class EventNotificationView extends NotificationView {

    public static final String TAG = EventNotificationView.class.getSimpleName();

    public EventNotificationView(NotificationData notificationdata, Context context) {
        super(notificationdata, true, context);
    }

    public static EventNotificationView initializeNotificationView(NotificationData notificationdata, Context context) {
        return new EventNotificationView(notificationdata, context);
    }

    /**
     * The notification CTA and the image CTA must be valid and the image saved, or there is no
     * rich layout.
     */
    @Override
    protected RemoteViews getExpandedView(int notificationId) throws IOException {
        String imageCta = getParamaterValue(EventNotificationData.AdditionalRequiredParameters.imageCta.name());
        List<String> urlList = new ArrayList<String>();
        urlList.add(getNotificationCta());
        urlList.add(imageCta);
        // Null means there is no rich layout. Where a text fallback is allowed, the fallback
        // parameters are applied first.
        if (!areAllImagesDownloaded() || !areUrlsValid(urlList)) {
            if (notificationdata.canFallbackToTextNotification()) {
                notificationdata.overridefallbackParameters();
            }
            return null;
        }
        RemoteViews expandedView = new RemoteViews(notificationdata.getContext().getPackageName(),
            R.layout.event_notification);
        initializeExpandedViewUpperLayout(expandedView, notificationId);
        String imageUrl = getParamaterValue(EventNotificationData.AdditionalRequiredParameters.image.name());
        // The image must be read before its saved files are deleted on the next line.
        expandedView.setImageViewBitmap(R.id.event_image, readSavedImage(imageUrl));
        deleteAllSavedImages(notificationdata.getContext(), notificationId, notificationUrlImageMap.get(imageUrl));
        // setBroadcastPendingIntentForGifAnimation sets this same view's click, so whichever
        // intent is set last takes effect.
        expandedView.setOnClickPendingIntent(R.id.event_image, getPendingIntent(imageCta, notificationId, notificationdata));
        initializeExpandedViewBottomLayout(expandedView, notificationId);
        return expandedView;
    }

    /**
     * With a saved GIF, a tap on the image is sent to the receiver to play the GIF first.
     */
    @Override
    protected void setBroadcastPendingIntentForGifAnimation(int notificationId, Notification notification) {
        String gifImageFileName = notificationUrlImageMap.get(
            getParamaterValue(EventNotificationData.OptionalParameters.gifImage.name()));
        // With no GIF parameter, or no saved file for it, the image keeps its plain click.
        if (gifImageFileName == null) {
            return;
        }
        HashMap<Integer, String> viewIdToGifImageFileName = new HashMap<Integer, String>();
        viewIdToGifImageFileName.put(R.id.event_image, gifImageFileName);
        // The image CTA is passed along so its link can still open once the GIF has played.
        notification.bigContentView.setOnClickPendingIntent(R.id.event_image, getGifAnimationPendingIntent(
            getParamaterValue(EventNotificationData.AdditionalRequiredParameters.imageCta.name()), notificationId,
            notification, R.id.event_image, viewIdToGifImageFileName, notificationdata));
    }
}
