/*
 * Builds the expanded layout of a notification showing several products in slots, each with an
 * image, title and its own link, plus, in the four-plus layout, a text linking to the rest. How
 * many slots are filled and whether the four-plus text shows come from static values of
 * MultiAsinNotificationData, so they are the same for every instance. getExpandedView checks every
 * CTA and saved image before building anything, and the upper and bottom sections come from
 * NotificationView. There is no GIF handling.
 */
package com.amazon.traffic.automation.notification.view;

import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.model.MultiAsinNotificationData;
import com.amazon.traffic.automation.notification.model.NotificationData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * View for two or three products side by side, each with its image, title and link; the
 * four-plus layout adds a link to the rest.
 */
public class MultiAsinNotificationView extends NotificationView {

    public static final String TAG = MultiAsinNotificationView.class.getSimpleName();

    /**
     * Compared with MultiAsinNotificationData.LAYOUT_ID to choose the four-plus variant.
     */
    private static final int FOUR_PLUS_ASIN_LAYOUT_ID = 4;
    /**
     * Indexed by product index, so DISPLAYED_ASINS_COUNT above 3 would index past these arrays.
     */
    private static final int[] ASIN_LAYOUT_IDS = {R.id.asin_layout_1, R.id.asin_layout_2, R.id.asin_layout_3};
    private static final int[] ASIN_IMAGE_IDS = {R.id.asin_image_1, R.id.asin_image_2, R.id.asin_image_3};
    private static final int[] ASIN_TITLE_IDS = {R.id.asin_title_1, R.id.asin_title_2, R.id.asin_title_3};

    public MultiAsinNotificationView(NotificationData notificationdata, Context context) {
        super(notificationdata, true, context);
    }

    public static MultiAsinNotificationView initializeNotificationView(NotificationData notificationdata,
                                                                       Context context) {
        return new MultiAsinNotificationView(notificationdata, context);
    }

    /**
     * Every shown product's CTA (and the four-plus CTA) must be valid and all images saved, or
     * there is no rich layout.
     */
    @Override
    protected RemoteViews getExpandedView(int notificationId) throws IOException {
        int asinsCount = MultiAsinNotificationData.DISPLAYED_ASINS_COUNT;
        boolean fourPlus = MultiAsinNotificationData.LAYOUT_ID == FOUR_PLUS_ASIN_LAYOUT_ID;
        List<String> urlList = new ArrayList<String>();
        urlList.add(getNotificationCta());
        // e.g. three products in the four-plus layout give five URLs to check: the notification
        // CTA, three product CTAs and nPlusCta.
        for (int asinIndex = 0; asinIndex < asinsCount; asinIndex++) {
            urlList.add(getAsinParameter(asinIndex, MultiAsinNotificationData.AsinParameters.cta));
        }
        if (fourPlus) {
            urlList.add(getParamaterValue(MultiAsinNotificationData.FourPlusAsinAdditionalRequiredParameters.nPlusCta.name()));
        }
        // If any check fails, the data switches to fallback parameters when allowed and no layout
        // is returned.
        if (!areAllImagesDownloaded() || !areUrlsValid(urlList)) {
            if (notificationdata.canFallbackToTextNotification()) {
                notificationdata.overridefallbackParameters();
            }
            return null;
        }
        RemoteViews expandedView = new RemoteViews(notificationdata.getContext().getPackageName(),
            R.layout.multi_asin_notification);
        initializeExpandedViewUpperLayout(expandedView, notificationId);
        // A set, so a file shared by two products is deleted once, and only after every slot has
        // read its image.
        Set<String> imageFileNames = new HashSet<String>();
        for (int asinIndex = 0; asinIndex < asinsCount; asinIndex++) {
            String imageUrl = getAsinParameter(asinIndex, MultiAsinNotificationData.AsinParameters.image);
            // Only the first asinsCount slots are made visible here; the others keep the
            // visibility the layout gives them.
            expandedView.setViewVisibility(ASIN_LAYOUT_IDS[asinIndex], View.VISIBLE);
            expandedView.setImageViewBitmap(ASIN_IMAGE_IDS[asinIndex], readSavedImage(imageUrl));
            imageFileNames.add(notificationUrlImageMap.get(imageUrl));
            expandedView.setTextViewText(ASIN_TITLE_IDS[asinIndex],
                getAsinParameter(asinIndex, MultiAsinNotificationData.AsinParameters.title));
            expandedView.setOnClickPendingIntent(ASIN_LAYOUT_IDS[asinIndex], getPendingIntent(
                getAsinParameter(asinIndex, MultiAsinNotificationData.AsinParameters.cta), notificationId, notificationdata));
        }
        for (String fileName : imageFileNames) {
            deleteAllSavedImages(notificationdata.getContext(), notificationId, fileName);
        }
        // The four-plus text is shown and opens nPlusCta when tapped.
        if (fourPlus) {
            expandedView.setViewVisibility(R.id.n_plus_text, View.VISIBLE);
            expandedView.setTextViewText(R.id.n_plus_text,
                getParamaterValue(MultiAsinNotificationData.FourPlusAsinAdditionalRequiredParameters.nPlus.name()));
            expandedView.setOnClickPendingIntent(R.id.n_plus_text, getPendingIntent(
                getParamaterValue(MultiAsinNotificationData.FourPlusAsinAdditionalRequiredParameters.nPlusCta.name()),
                notificationId, notificationdata));
        }
        initializeExpandedViewBottomLayout(expandedView, notificationId);
        return expandedView;
    }

    /**
     * Empty, as no slot plays a GIF.
     */
    @Override
    protected void setBroadcastPendingIntentForGifAnimation(int notificationId, Notification notification) {
    }

    /**
     * The name is the product's prefix followed by the enum constant's name, e.g. the prefix at
     * index 0 plus "title".
     */
    private String getAsinParameter(int asinIndex, MultiAsinNotificationData.AsinParameters parameter) {
        return getParamaterValue(MultiAsinNotificationData.asinParameterPrefix[asinIndex] + parameter.name());
    }
}
