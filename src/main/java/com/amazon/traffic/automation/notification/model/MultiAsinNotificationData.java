package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.traffic.automation.notification.DebugSettings;
import com.amazon.traffic.automation.notification.Util;
import com.amazon.traffic.automation.notification.util.PushNotificationBackwardCompabilityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiAsinNotificationData extends NotificationData {
    public static final String TAG = MultiAsinNotificationData.class.getSimpleName();

    /**
     * Index i of this array prefixes the keys of the i-th asin in parametersMap, e.g. "SecondAsin"
     * + "image" gives "SecondAsinimage". Its length of 3 caps how many asins a layout can read.
     */
    public static final String[] asinParameterPrefix = {"FirstAsin", "SecondAsin", "ThirdAsin"};
    /**
     * Static and written by getRequiredAsinsCountFromLayout, so the value belongs to the most
     * recently built multi-asin notification rather than to each instance.
     */
    public static int LAYOUT_ID;
    /**
     * Static and shared by all instances; getImageUrls reads it, so building another multi-asin
     * notification changes the count an earlier instance reports.
     */
    public static int DISPLAYED_ASINS_COUNT;

    public enum FourPlusAsinAdditionalRequiredParameters {
        nPlus,
        nPlusCta
    }

    public enum OptionalParameters {
        primaryButtonCta,
        primaryButtonText,
        secondaryButtonCta,
        secondaryButtonText
    }

    public enum AsinParameters {
        image,
        cta,
        title,
        showOptionalFields,
        byLine,
        price,
        isPrime,
        availability,
        rating,
        ratingReviewCount
    }

    /**
     * Constructor
     */
    public MultiAsinNotificationData(Context context, Intent intent) {
        super(context, intent);
    }

    @SuppressWarnings("unchecked")
    public static NotificationData initializeNotification(Context context, Intent intent) {
        String layout = intent.getStringExtra("d.layout");

        // If layout is empty; try to get an optimal layout based on available data
        if (Util.isEmpty(layout)) {
            // This can rewrite the "d.asins" extra to hold only asins with an image and a cta, and
            // it returns "" (the fallback) if the JSON is missing or cannot be parsed.
            layout = getAnOptimalLayoutBasedOnData(intent);
        }

        // Single asin layout would be picked up if current JSON data is too short than required. In that case; build Single Asin data from the given data
        if (layout.equals("single-asin")) {
            // The intent is reshaped before the single-asin template reads it, so this call must
            // come before the builder call.
            PushNotificationBackwardCompabilityUtil.getIntentPopulatedWithAsinParametersForBackwardCompatibility(intent, layout);
            return NotificationDataBuilderFactory.buildNotificationDataFromTemplate("single-asin", context, intent);
        }

        MultiAsinNotificationData multiAsinNotification = new MultiAsinNotificationData(context, intent);
        DISPLAYED_ASINS_COUNT = multiAsinNotification.getRequiredAsinsCountFromLayout(layout);
        boolean isPushNotificationCanBeCreated = false;

        // The checks short-circuit in order: an unknown layout skips validation, and asin parsing
        // runs only after the common and layout-specific extras are present.
        if (DISPLAYED_ASINS_COUNT != -1
                && multiAsinNotification.hasRequiredParameters(multiAsinNotification.getAdditionalRequiredParametersClassForThis(layout))
                && multiAsinNotification.initializeAllAsinParametersAndCheck(DISPLAYED_ASINS_COUNT, asinParameterPrefix)) {

            isPushNotificationCanBeCreated = true;
            multiAsinNotification.initializeOptionalParameters(OptionalParameters.class);
            // The layout is rich only unless falling back to a text notification is allowed.
            multiAsinNotification.setIsOnlyRichLayout(!multiAsinNotification.canFallbackToTextNotification());
        }

        // An unknown layout is not treated as a failure; it yields a fallback notification instead
        // of null.
        if (DISPLAYED_ASINS_COUNT == -1) {
            // Unknown layout: use the fallback notification
            return NotificationDataBuilderFactory.getFallBackNotification(context, intent);
        } else if (isPushNotificationCanBeCreated) {
            return multiAsinNotification;
        } else {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Error initializing required variables for Multi Asin push notification tempalate");
            }
            return null;
        }
    }

    private boolean initializeAllAsinParametersAndCheck(int DISPLAYED_ASINS_COUNT, String[] asinParameterPrefix) {
        String asinsString = intent.getStringExtra("d.asins");
        try {
            JSONArray asins = new JSONArray(asinsString);

            // A JSON array shorter than the count makes getJSONObject throw, and that is caught
            // below as a failure.
            for (int asinIndex = 0; asinIndex < DISPLAYED_ASINS_COUNT; asinIndex++) {
                // Missing fields are logged and skipped here; only image and cta are enforced by
                // the check that follows.
                initializeListOfParametersFromJSONObjectIfExists(AsinParameters.class, asins.getJSONObject(asinIndex), asinParameterPrefix[asinIndex]);

                if (!isValidAsinJSON(asins.getJSONObject(asinIndex), asinIndex)) {
                    return false;
                }
            }
        } catch (JSONException e) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Caught Exception while handling JSON data", e);
            }
            return false;
        }
        return true;
    }

    /**
     * This method would check for {{@link AsinParameters#image}} and {{@link AsinParameters#cta}}
     * for this JSON data in Asins.
     * 
     * @return Name of an optimal layout for given data.
     */
    private static String getAnOptimalLayoutBasedOnData(Intent intent) {
        String asinsString = intent.getStringExtra("d.asins");
        String optimalLayout = "";
        int validAsinsCount = 0;
        JSONArray validAsins = new JSONArray();

        try {
            JSONArray asins = new JSONArray(asinsString);
            // Entries that are not objects or lack image or cta are dropped one by one instead of
            // failing the whole list.
            int unknownTotalItems = asins.length();

            for (int asinIndex = 0; asinIndex < unknownTotalItems; asinIndex++) {
                try {
                    JSONObject asin = asins.getJSONObject(asinIndex);
                    String image = asin.getString(AsinParameters.image.name());
                    String cta = asin.getString(AsinParameters.cta.name());

                    if (!Util.isEmpty(image) && !Util.isEmpty(cta)) {
                        validAsinsCount++;
                        validAsins.put(asin);
                    }
                } catch (Exception e) {
                    if (DebugSettings.DEBUG_ENABLED) {
                        Log.d(TAG, "The JSONObject in asins field doesn't has required asin parameters - " + AsinParameters.image + " and " + AsinParameters.cta + ".", e);
                    }
                }
            }

            // This count comes only from valid asins, so later indexing into the rewritten
            // "d.asins" starts at the first valid one.
            optimalLayout = getAnOptimalLayoutBasedOnValidAsinJSONCount(intent, validAsinsCount);

            // Keep only the valid asins in the intent.
            intent.putExtra("d.asins", validAsins.toString());
        } catch (Exception e) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Exception in JSONData received. Can't parse the data", e);
            }
        }
        return optimalLayout;
    }

    /**
     * Returns an optimal layout to use based on validated number of asins.
     */
    private static String getAnOptimalLayoutBasedOnValidAsinJSONCount(Intent intent, int validAsinsCount) {
        String optimalLayout = "";

        // Three or more valid asins pick three-asin, or four-plus-asin when both the nPlus and
        // nPlusCta extras are non-empty. Zero valid asins gives "", which later maps to the
        // fallback notification.
        if (validAsinsCount >= 3) {
            // Try to check if {{@link MultiAsinNotificationData#FourPlusAsinAdditionalRequiredParameters#nPlus}} and {{@link MultiAsinNotificationData#FourPlusAsinAdditionalRequiredParameters#nPlusCta}} exists
            String nPlus = intent.getStringExtra("d." + FourPlusAsinAdditionalRequiredParameters.nPlus);
            String nPlusCta = intent.getStringExtra("d." + FourPlusAsinAdditionalRequiredParameters.nPlusCta);

            if (!Util.isEmpty(nPlus) && !Util.isEmpty(nPlusCta)) {
                optimalLayout = "four-plus-asin";
            } else {
                optimalLayout = "three-asin";
            }
        } else if (validAsinsCount == 2) {
            optimalLayout = "two-asin";
        } else if (validAsinsCount == 1) {
            optimalLayout = "single-asin";
        }

        return optimalLayout;
    }

    /**
     * Finds out the number of asins a layout needs.
     */
    private int getRequiredAsinsCountFromLayout(String layout) {
        // The default of 2 applies to "two-asin"; every name not listed gets -1.
        int requiredAsinsCount = 2;

        if (layout.equals("two-asin")) {
            LAYOUT_ID = 2;
        } else if (layout.equals("three-asin")) {
            LAYOUT_ID = 3;
            requiredAsinsCount = 3;
        } else if (layout.equals("four-plus-asin")) {
            LAYOUT_ID = 4;
            // For example, with 5 valid asins and nPlus set, only the first 3 are shown and nPlus
            // stands for the rest.
            requiredAsinsCount = 3; // Four plus always uses only 3 Asins.
        } else {
            requiredAsinsCount = -1;
        }

        return requiredAsinsCount;
    }

    private boolean isValidAsinJSON(JSONObject asin, int asinNumber) {
        // Validation reads the values copied into the map, not the JSON object itself; the asin
        // argument is unused.
        String image = getParameterValueFromMap(asinParameterPrefix[asinNumber] + AsinParameters.image.name());
        String cta = getParameterValueFromMap(asinParameterPrefix[asinNumber] + AsinParameters.cta.name());

        return !Util.isEmpty(image) && !Util.isEmpty(cta);
    }

    /**
     * Used to get Additional Required Parameters based on the layout currently using.
     */
    @SuppressWarnings("unchecked")
    private <T extends Enum<T>> Class getAdditionalRequiredParametersClassForThis(String layout) {
        if (layout.equals("four-plus-asin")) {
            return FourPlusAsinAdditionalRequiredParameters.class;
        }
        // Null means no extra required parameters; hasRequiredParameters then checks only the
        // common set and the marketplace.
        return null;
    }

    @Override
    public String[] getImageUrls() {
        // This depends on the static count, so it matches the last notification built rather than
        // necessarily this one.
        String[] urls = new String[DISPLAYED_ASINS_COUNT];
        for (int asinIndex = 0; asinIndex < DISPLAYED_ASINS_COUNT; asinIndex++) {
            String imageUrl = getParameterValueFromMap(asinParameterPrefix[asinIndex] + AsinParameters.image.name());
            urls[asinIndex] = imageUrl;
        }
        return urls;
    }

    @Override
    public String[] getGifImageUrls() {
        return null;
    }
}
