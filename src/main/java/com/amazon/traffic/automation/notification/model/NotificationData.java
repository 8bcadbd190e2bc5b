package com.amazon.traffic.automation.notification.model;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.traffic.automation.notification.DebugSettings;
import com.amazon.traffic.automation.notification.Util;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationData {

    protected static final String MARKETPLACE_STRING = "marketplace";
    protected static final String TYPE_STRING = "type";
    protected static final String TYPE_NOT_DEFINED_VALUE = "general";
    private static EnrichPushNotificationMetricsCollector mMetricsHelper;
    public static final String TAG = NotificationData.class.getSimpleName();
    protected Map<String, String> parametersMap = new HashMap<String, String>();
    protected Intent intent;
    protected Context context;
    protected String type;
    protected String marketplace;
    protected Boolean isOnlyRichLayout;

    // Fallback options
    private static final Map<String, String> fallbackParameterMap = new HashMap<String, String>() {
        {
            put(CommonRequiredVariables.notificationTitle.name(), CommonOptionalVariables.fallbackNotificationTitle.name());
            put(CommonRequiredVariables.notificationText.name(), CommonOptionalVariables.fallbackNotificationText.name());
            put(CommonRequiredVariables.notificationCta.name(), CommonOptionalVariables.fallbackNotificationCta.name());
        }
    };

    // Priority related config
    private static final Map<String, Integer> priorityMap = new HashMap<String, Integer>() {
        {
            put("max", Notification.PRIORITY_MAX);
            put("high", Notification.PRIORITY_HIGH);
            put("default", Notification.PRIORITY_DEFAULT);
            put("low", Notification.PRIORITY_LOW);
            put("min", Notification.PRIORITY_MIN);
        }
    };

    /**
     * Enumeration of Display fields.
     */
    public enum CommonRequiredVariables {
        notificationTitle,
        notificationText,
        notificationCta
    }

    public enum CommonOptionalVariables {
        fallbackToText,
        validTill,
        fallbackNotificationTitle,
        fallbackNotificationText,
        fallbackNotificationCta,
        collectMetrics,
        priority,
        geoData
    }

    /**
     * Constructor for NotificationData Class
     */
    protected NotificationData(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Template method that initializes the notification data from the JSON object if there exist the corresponding entries in it.
     * 
     * @param enumClass Enum class from which the parameter names are taken.
     *            enumClass's constants must be the same as the names of the corresponding entries in the JSON object.
     * @param jsonObject JSONObject containing the data.
     * @param prefixString String before the name of each enumClass' constant. It forms the key for parametersMap.
     */
    protected <T extends Enum<T>> void initializeListOfParametersFromJSONObjectIfExists(Class<T> enumClass, JSONObject jsonObject, String prefixString) {
        for (T parameter : enumClass.getEnumConstants()) {
            try {
                parametersMap.put(prefixString + parameter.name(), jsonObject.getString(parameter.name()));
            } catch (JSONException e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "A Field of AsinParameters is missing from data. Name of this field is - " + parameter.name(), e);
                }
            }
        }

    }

    /**
     * Template method that initializes the notification data from intent extras if there exist each of the parameters contained in enumClass
     *
     * @param enumClass Enum class from which the parameter names are taken.
     *            enumClass's constants must be the same as the names of the corresponding entries in the intent extra.
     * @return true if every constant value of enumClass is found in intent extra.
     */
    protected <T extends Enum<T>> boolean initializeListOfParametersIfExists(Class<T> enumClass) {
        T[] enumConstants = enumClass.getEnumConstants();
        boolean flag = true;
        for (T parameter : enumConstants) {
            if (!initializeParameterIfExists(parameter.name())) {
                flag = false;
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "Required parameters are not present for this Notification: " + parameter.name());
                }
                break;
            }
        }
        return flag;
    }

    /**
     * Validate if notification has the required parameters.
     *
     * @param additionalRequiredParameters
     *            Enum class of the template specific required parameters, or null if there are none.
     * @return boolean True if validation passes, else false if validation of required parameters fail.
     */
    protected <T extends Enum<T>> boolean hasRequiredParameters(final Class<T> additionalRequiredParameters) {
        if (!initializeListOfParametersIfExists(CommonRequiredVariables.class)) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Required Common parameters are not present for this Notification");
            }
            return false;
        } else if (additionalRequiredParameters != null && !initializeListOfParametersIfExists(additionalRequiredParameters)) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Additional Required parameters are not present for this Notification");
            }
            return false;
        } else {
            // Marketplace is read without the "d." prefix, unlike the other parameters.
            String marketplace = getParameterValue(MARKETPLACE_STRING);
            if (Util.isEmpty(marketplace)) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "Required parameter " + MARKETPLACE_STRING + " is not present for this Notification");
                }
                return false;
            } else {
                this.marketplace = marketplace;
            }

            String type = getDParameterValue(TYPE_STRING);
            // Set a default type if not provided.
            if (Util.isEmpty(type)) {
                type = TYPE_NOT_DEFINED_VALUE;
            }
            this.type = type;

            return true;
        }
    }

    /**
     * Initialize all optional parameters for the push notification to be displayed
     *
     * @param additionalOptionalParameters
     *            Enum class of the template specific optional parameters.
     */
    protected <T extends Enum<T>> void initializeOptionalParameters(Class<T> additionalOptionalParameters) {
        // initialize common notification parameters
        for (CommonOptionalVariables parameter : CommonOptionalVariables.class.getEnumConstants()) {
            initializeParameterIfExists(parameter.name());
        }

        // initialize specialized notification parameters
        for (T parameter : additionalOptionalParameters.getEnumConstants()) {
            initializeParameterIfExists(parameter.name());
        }
    }

    /*
     * Checks if we need to fallback to text notification if rich layout is failing to load.
     */
    public Boolean canFallbackToTextNotification() {
        // Reads the map, so this is false until initializeOptionalParameters has loaded
        // fallbackToText. Any value other than "true" (ignoring case) also gives false.
        return Boolean.parseBoolean(getParameterValueFromMap(CommonOptionalVariables.fallbackToText.name()));
    }

    /*
     * Override failure fallback parameters with the contents from d. fields.
     */
    public void overridefallbackParameters() {
        // Only non-empty overrides replace a field, so the required text stays when no fallback
        // extra is given.
        for (Map.Entry<String, String> overrideParameter : fallbackParameterMap.entrySet()) {
            String fallbackParameterValue = getDParameterValue(overrideParameter.getValue());

            if (!Util.isEmpty(fallbackParameterValue)) {
                parametersMap.put(overrideParameter.getKey(), fallbackParameterValue);
            }
        }
    }

    /**
     * If a Metrics Collection flag exists in notification fields return it's boolean value.
     * Default is always True.
     *
     * @return Boolean true if collectMetrics field exists
     */
    public Boolean collectMetricsNotification() {
        String parameterValue = getDParameterValue(CommonOptionalVariables.collectMetrics.name());
        // Absent or empty means true; any other value except "true" means false.
        return Util.isEmpty(parameterValue) ? true : Boolean.parseBoolean(parameterValue);
    }

    /**
     * Check if notification has geoData field.
     *
     * @return Boolean true if geoData field exists in notification, false otherwise.
     */
    public Boolean checkIfGeoDataExists() {
        String isGeoDataExist = getDParameterValue(CommonOptionalVariables.geoData.name());
        // An empty string still counts as present here, since only null is checked.
        return (isGeoDataExist == null) ? false : true;
    }

    /**
     * Returns the image URLs of this notification.
     */
    public abstract String[] getImageUrls();

    public abstract String[] getGifImageUrls();

    public int getNotificationPriority() {
        String parameterValue = getDParameterValue(CommonOptionalVariables.priority.name());

        // Set default priority, also for a name that is not in the map
        return Util.isEmpty(parameterValue) || !priorityMap.containsKey(parameterValue)
                ? Notification.PRIORITY_HIGH : priorityMap.get(parameterValue);
    }

    public String getMetricsMetadata() {
        // The "d."-prefixed extra takes precedence, and the unprefixed one is used only when it is
        // empty.
        String metadata = getDParameterValue("meta");
        if (Util.isEmpty(metadata)) {
            metadata = getParameterValue("meta");
        }
        return metadata;
    }

    /**
     * Set a String param if found in key
     *
     * @param key
     * @return true if a non-empty value was found
     */
    protected boolean initializeParameterIfExists(String key) {
        String extra = getDParameterValue(key);
        // Empty values are treated as missing, so a required field sent as "" fails validation.
        if (Util.isEmpty(extra)) {
            return false;
        } else {
            parametersMap.put(key, extra);
            return true;
        }
    }

    /**
     * Get value for a String param if found in key
     *
     * @param key
     * @return value for the key if found, null otherwise.
     */
    public String getParameterValue(String key) {
        return intent.getStringExtra(key);
    }

    /**
     * Returns all image URLs associated with the notification.
     */
    public ArrayList<String> getAllImageURL() {
        // GIF URLs come first in the list, and null entries inside either array are copied as they
        // are.
        String[] gifImageUrls = getGifImageUrls();
        String[] imageUrls = getImageUrls();
        ArrayList<String> allURL = new ArrayList<String>();

        if (gifImageUrls != null) {
            for (String url : gifImageUrls) {
                allURL.add(url);
            }
        }

        if (imageUrls != null) {
            for (String url : imageUrls) {
                allURL.add(url);
            }
        }

        return allURL;
    }

    /**
     * Get value for a String param if found using its longer version which contains a prefix that starts with d.
     *
     * @return value for the key if found, null otherwise.
     */
    public String getDParameterValue(String key) {
        // For example, key "priority" reads the extra "d.priority".
        return intent.getStringExtra("d." + key);
    }

    /**
     * Method to get the parameters Map.
     *
     * @return the parametersMap
     */
    public Map<String, String> getParametersMap() {
        // The live map is returned, so changes made by callers affect this notification.
        return parametersMap;
    }

    /**
     * Method to set the parametersMap.
     *
     * @param parametersMap
     *            the parametersMap to set
     */
    public void setParametersMap(Map<String, String> parametersMap) {
        this.parametersMap = parametersMap;
    }

    /**
     * Method to get value of a param from Map
     *
     * @return the value for the name, null if not present
     */
    public String getParameterValueFromMap(String name) {
        return getParametersMap().get(name);
    }

    /**
     * Getters and Setters for class fields
     */
    public Boolean getIsOnlyRichLayout() {
        return isOnlyRichLayout;
    }

    public void setIsOnlyRichLayout(Boolean isOnlyRichLayout) {
        this.isOnlyRichLayout = isOnlyRichLayout;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getMarketplace() {
        return marketplace;
    }

    public void setMarketplace(String marketplace) {
        this.marketplace = marketplace;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
