/*
 * Converts a rating string into whole and half stars and sets star images in a RemoteViews. The
 * constructor first rounds the rating into a whole part and a tenths part, then draws the stars
 * only if rounding succeeded, and records the outcome in isRatingValid. Drawing decrements the
 * rounded parts as it goes, so each instance can fill its view only once.
 */
package com.amazon.traffic.automation.notification.util;

import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.amazon.traffic.automation.notification.DebugSettings;
import com.amazon.traffic.automation.notification.R;

public class PushNotificationCustomerRatingUtil {
    /**
     * Constants used only for customer rating functionality.
     */
    public static final String TAG = PushNotificationCustomerRatingUtil.class.getSimpleName();
    /**
     * -1 marks a rating that failed to parse or was outside 0..MAX_RATING; both stay -1 in either
     * case.
     */
    private int mMajor = -1, mMinor = -1;
    public boolean isRatingValid;

    public PushNotificationCustomerRatingUtil(final Context context, final RemoteViews expandedView, final int MAX_RATING,
            final String rating, final String starRatingImagePrefix) {
        roundOffRating(rating, MAX_RATING);
        if (mMajor != -1 && mMinor != -1) {
            isRatingValid = true;
            setCustomerRating(context, expandedView, MAX_RATING, rating, starRatingImagePrefix);
        } else {
            isRatingValid = false;
        }
    }

    /**
     * apply mathematical formulae, to be in 0,3,5 half star naming convention
     * @param rating
     */
    private void roundOffRating(final String rating, final int MAX_RATING) {

        try {
            double ratingVal = Double.parseDouble(rating);
            if (ratingVal >= 0 && ratingVal <= MAX_RATING) {
                // Truncates to tenths: 3.76 gives 37, so minor 7 and major 3, which becomes 3.5;
                // 4.8 gives 48, and minor 8 rounds up to 5.0.
                int tempStarRating = (int) (ratingVal * 10);
                mMinor = tempStarRating % 10;
                mMajor = tempStarRating / 10;
                // Tenths of 0 to 2 round down to a whole star, 3 to 7 become a half star, and 8 or
                // 9 round up.
                if (mMinor > 7) {
                    mMajor++;
                    mMinor = 0;
                } else if ((mMinor >= 3) && (mMinor <= 7)) {
                    mMinor = 5;
                } else {
                    mMinor = 0;
                }
            }
        } catch (Exception e) {
            if (DebugSettings.DEBUG_ENABLED)
                Log.d(TAG, "Error in rating received", e);
        }
    }

    /* this function assumes we are considering that MAX_RATING available on UI is 5, Create a new function, if not. */
    private void setCustomerRating(final Context context, final RemoteViews expandedView, final int MAX_RATING,
            final String rating, final String imageViewPrefix) {
        // Finds the views by name, prefix plus index 1..MAX_RATING; for 3.5 and a maximum of 5
        // this sets three on stars, one half star and one off star.
        for (int ratingStarIndex = 1; ratingStarIndex <= MAX_RATING; ratingStarIndex++) {
            String imageView = imageViewPrefix + Integer.toString(ratingStarIndex);
            int ratingImageId = context.getResources().getIdentifier(imageView, "id", context.getPackageName());
            // The whole part is used up first; the half star, when present, then appears once, and
            // every later star is off.
            if (mMajor > 0) {
                expandedView.setImageViewResource(ratingImageId, R.drawable.star_on);
                mMajor--;
            } else if (mMinor == 5) {
                expandedView.setImageViewResource(ratingImageId, R.drawable.star_half);
                mMinor = 0;
            } else {
                expandedView.setImageViewResource(ratingImageId, R.drawable.star_off);
            }
        }
    }
}
