/*
 * Builds the expanded notification layout for a single product. getExpandedView first checks that
 * every image has been downloaded and that both the tap URLs are valid; then it fills the upper,
 * middle and bottom sections, or otherwise returns null after switching the data to fallback
 * values where that is allowed. The middle section decodes the saved product image, deletes its
 * file, and shows the title plus the optional fields named in showOptionalFields, with ratings
 * drawn through PushNotificationCustomerRatingUtil. GIF animation is not used, so its hook is
 * empty.
 */
package com.amazon.traffic.automation.notification.view;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.amazon.traffic.automation.notification.DebugSettings;
import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.model.SingleAsinNotificationData;
import com.amazon.traffic.automation.notification.util.PushNotificationCustomerRatingUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SingleAsinNotificationView extends NotificationView {

    public static final String TAG = SingleAsinNotificationView.class.getSimpleName();

    public SingleAsinNotificationView(NotificationData notificationdata, Context context) {
        // Passes true for hasExpandedView, so on API 16+ pushNotificationToDevice always asks this
        // class for a big view.
        super(notificationdata, true, context);
    }

    public static SingleAsinNotificationView initializeNotificationView(NotificationData notificationdata,
                                                                        Context context) {
        return new SingleAsinNotificationView(notificationdata, context);
    }

    @Override
    protected RemoteViews getExpandedView(int notificationId) {
        RemoteViews expandedView;
        // The notificationCta and imageCta URLs are validated together; if either fails, no
        // expanded view is built.
        List<String> urlList = new ArrayList<String>();
        urlList.add(getParamaterValue(NotificationData.CommonRequiredVariables.notificationCta.name()));
        urlList.add(getParamaterValue(SingleAsinNotificationData.AdditionalRequiredParameters.imageCta.name()));
        // areAllImagesDownloaded depends on the image map that pushNotificationToDevice stores
        // just before calling this method.
        if (areAllImagesDownloaded() && areUrlsValid(urlList)) {
            expandedView = new RemoteViews(notificationdata.getContext().getPackageName(),
                R.layout.single_asin_notification);
            initializeExpandedViewUpperLayout(expandedView, notificationId);
            initializeExpandedViewMiddleLayout(expandedView, notificationId);
            initializeExpandedViewBottomLayout(expandedView, notificationId);
        } else {
            // Null is returned whether or not fallback is allowed; the base class then drops the
            // push if the data is rich-layout-only, or posts the plain notification otherwise.
            if (notificationdata.canFallbackToTextNotification()) {
                notificationdata.overridefallbackParameters();
            }
            expandedView = null;
        }
        return expandedView;
    }

    /**
     * Left empty, so the posted notification gets the big view but no extra GIF broadcast intent.
     */
    @Override
    protected void setBroadcastPendingIntentForGifAnimation(int notificationId, Notification notification) {

    }

    /**
     * Any failure opening the image file is caught by the outer catch and logged, leaving the
     * whole middle section unset. A failure after opening stops at the inner catch, so fields
     * already set stay and later ones are skipped.
     */
    protected void initializeExpandedViewMiddleLayout(RemoteViews expandedView, int notificationId) {
        Bitmap asinBitmap = null;
        Context context = notificationdata.getContext();
        String imageUrl = getParamaterValue(SingleAsinNotificationData.AdditionalRequiredParameters.image.name());
        // The image URL is mapped to the local file name recorded when the image was downloaded.
        String fileName = notificationUrlImageMap.get(imageUrl);
        InputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            try {
                asinBitmap = BitmapFactory.decodeStream(fis);
                expandedView.setImageViewBitmap(R.id.asin_image, asinBitmap);
                // The file is deleted as soon as its bitmap is in the view, so it can be read only
                // once.
                deleteAllSavedImages(context, notificationId, fileName);
                expandedView.setTextViewText(R.id.asin_title, getParamaterValue
                    (SingleAsinNotificationData.AdditionalRequiredParameters.title.name()));
                expandedView.setOnClickPendingIntent(R.id.notification_middle_layout, getPendingIntent(
                    getParamaterValue(SingleAsinNotificationData.AdditionalRequiredParameters.imageCta.name()),
                    notificationId, notificationdata));
                String showAdditionalFields = notificationdata.getParameterValueFromMap
                        (SingleAsinNotificationData.OptionalParameters.showOptionalFields.name());

                if (showAdditionalFields != null) {
                    // showOptionalFields is a comma-separated list such as "price, rating". Spaces
                    // around a name are ignored, and an unknown name is skipped.
                    String showField[] = showAdditionalFields.split(",");
                    for (String fieldName : showField) {
                        SingleAsinNotificationData.ShowOptionalFields value;
                        try {
                            value = SingleAsinNotificationData.ShowOptionalFields.valueOf(fieldName.trim());
                        } catch (IllegalArgumentException e) {
                            continue;
                        }
                        // Each case shows its view only when the matching parameter has a value; a
                        // listed field with no value stays hidden.
                        switch (value) {
                            case byLine:
                                String byLineValue = getParamaterValue(SingleAsinNotificationData
                                        .OptionalParameters.byLine.name());
                                if (byLineValue != null) {
                                    expandedView.setViewVisibility(R.id.byLine, View.VISIBLE);
                                    expandedView.setTextViewText(R.id.byLine,
                                            byLineValue);
                                }
                                break;
                            case price:
                                String priceValue = getParamaterValue(SingleAsinNotificationData
                                        .OptionalParameters.price.name());
                                String isPrimeValue = getParamaterValue(SingleAsinNotificationData
                                        .OptionalParameters.isPrime.name());
                                // For example, price "12.99" with isPrime "true" shows the price
                                // row and the prime logo; with isPrime absent, parseBoolean(null)
                                // is false, so only the price shows.
                                if (priceValue != null) {
                                    expandedView.setViewVisibility(R.id.single_asin_value, View.VISIBLE);
                                    expandedView.setTextViewText(R.id.price, priceValue);
                                    // set IsPrime value only if it exists.
                                    if (Boolean.parseBoolean(isPrimeValue)) {
                                        expandedView.setImageViewResource(R.id.is_prime, R.drawable.prime_logo_scaled);
                                    }
                                }
                                break;
                            case availability:
                                String availabilityTextValue = getParamaterValue(SingleAsinNotificationData
                                        .OptionalParameters.availability.name());
                                if (availabilityTextValue != null) {
                                    expandedView.setViewVisibility(R.id.availability_text, View.VISIBLE);
                                    expandedView.setTextViewText(R.id.availability_text, availabilityTextValue);
                                }
                                break;
                            case rating:
                                String customerRating = getParamaterValue(SingleAsinNotificationData
                                        .OptionalParameters.rating.name());
                                if (customerRating != null) {
                                    setCustomerRating(customerRating, expandedView);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

            } catch (Exception e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.i(TAG, "Caught IOException Fetching Image for Push Notification", e);
                }
            }
        } catch (Exception e1) {
            Log.d(TAG, "Caught Exception while opening file input stream", e1);
        } finally {
            // Closed here so the stream is released whichever catch, if any, ran.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e2) {
                    Log.d(TAG, "Caught Exception while closing input stream", e2);
                }
            }
        }
    }


    /**
     * The view, a count of 5 and the view-name prefix "rating_star_" are passed to
     * PushNotificationCustomerRatingUtil. The rating row is shown only if that object reports
     * isRatingValid.
     */
    private void setCustomerRating(String customerRatingString, RemoteViews expandedView) {
        {
            Context context = notificationdata.getContext();
            final String elementName = "rating_star_";

            PushNotificationCustomerRatingUtil pushNotificationRating =
                    new PushNotificationCustomerRatingUtil(context, expandedView,
                            5,
                            customerRatingString, elementName);

            if (pushNotificationRating.isRatingValid) {
                expandedView.setViewVisibility(R.id.rating, View.VISIBLE);
                String ratingReviewCount = getParamaterValue(SingleAsinNotificationData
                        .OptionalParameters.ratingReviewCount.name());
                // The review count appears only alongside a valid rating and only when a count was
                // supplied.
                if (ratingReviewCount != null) {
                    expandedView.setViewVisibility(R.id.ratingReviewCount, View.VISIBLE);
                    expandedView.setTextViewText(R.id.ratingReviewCount, ratingReviewCount);
                }
            }
        }
    }

}
