/*
 * Builds the expanded layout of an answered-question notification between NotificationView's
 * shared upper and bottom sections. getExpandedView first checks that the images are saved and
 * that the notification, image and primary button CTAs are valid, then fills in the product image,
 * the question and answer text and the middle tap target. It has no GIF handling.
 */
package com.amazon.traffic.automation.notification.view;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.model.AskAnswerNotificationData;
import com.amazon.traffic.automation.notification.model.NotificationData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * View for an answered question: title, text, the product image with the question and its answer,
 * and the buttons.
 */
public class AskAnswerNotificationView extends NotificationView {

    public static final String TAG = AskAnswerNotificationView.class.getSimpleName();

    public AskAnswerNotificationView(NotificationData notificationdata, Context context) {
        super(notificationdata, true, context);
    }

    public static AskAnswerNotificationView initializeNotificationView(NotificationData notificationdata,
                                                                       Context context) {
        return new AskAnswerNotificationView(notificationdata, context);
    }

    /**
     * The notification, image and primary button CTAs must be valid and the image saved, or there
     * is no rich layout.
     */
    @Override
    protected RemoteViews getExpandedView(int notificationId) throws IOException {
        // Checked with the other CTAs, then opened when the middle layout is tapped.
        String imageCta = getParamaterValue(AskAnswerNotificationData.AdditionalRequiredParameters.imageCta.name());
        List<String> urlList = new ArrayList<String>();
        urlList.add(getNotificationCta());
        urlList.add(imageCta);
        urlList.add(getParamaterValue(AskAnswerNotificationData.AdditionalRequiredParameters.primaryButtonCta.name()));
        // If any check fails, the data is switched to its fallback parameters when allowed, and
        // null is returned instead of a layout.
        if (!areAllImagesDownloaded() || !areUrlsValid(urlList)) {
            if (notificationdata.canFallbackToTextNotification()) {
                notificationdata.overridefallbackParameters();
            }
            return null;
        }
        RemoteViews expandedView = new RemoteViews(notificationdata.getContext().getPackageName(),
            R.layout.ask_answer_notification);
        initializeExpandedViewUpperLayout(expandedView, notificationId);
        String imageUrl = getParamaterValue(AskAnswerNotificationData.AdditionalRequiredParameters.imageUrl.name());
        // The image must be read before deleteAllSavedImages is called for its file name, or there
        // would be nothing left to read.
        expandedView.setImageViewBitmap(R.id.asin_image, readSavedImage(imageUrl));
        deleteAllSavedImages(notificationdata.getContext(), notificationId, notificationUrlImageMap.get(imageUrl));
        expandedView.setTextViewText(R.id.question_text,
            getParamaterValue(AskAnswerNotificationData.AdditionalRequiredParameters.question.name()));
        expandedView.setTextViewText(R.id.answer_text,
            getParamaterValue(AskAnswerNotificationData.AdditionalRequiredParameters.answer.name()));
        // The middle layout, holding the image, question and answer, is one tap target.
        expandedView.setOnClickPendingIntent(R.id.notification_middle_layout,
            getPendingIntent(imageCta, notificationId, notificationdata));
        initializeExpandedViewBottomLayout(expandedView, notificationId);
        return expandedView;
    }

    /**
     * Empty, as this layout plays no GIF; taps keep the pending intents set in getExpandedView.
     */
    @Override
    protected void setBroadcastPendingIntentForGifAnimation(int notificationId, Notification notification) {
    }
}
