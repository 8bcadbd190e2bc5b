package com.amazon.traffic.automation.notification.util;

public class PushNotificationRefMarkerCreator {

    // prefix of the push notification ref marker
    public static final String PUSH_NOTIFICATION_REF_PREFIX = "pn_";

    // suffix of the "entered the app" ref marker
    public static final String PUSH_NOTIFICATION_GET_TO_APP_SUFFIX = "_t";

    // suffix of the "push notification received" ref marker
    public static final String PUSH_NOTIFICATION_RECEIVED_SUFFIX = "_r";

    /**
     * A null page type falls back to "general", so getReceivedRefMarker(null) gives "pn_general_r"
     * and "home" gives "pn_home_r".
     */
    public static String getReceivedRefMarker(String pageType){
        return pageType != null ? PUSH_NOTIFICATION_REF_PREFIX + pageType + PUSH_NOTIFICATION_RECEIVED_SUFFIX : "pn_general" + PUSH_NOTIFICATION_RECEIVED_SUFFIX ;
    }

    /**
     * Same pattern with the "_t" suffix, for example "pn_home_t", or "pn_general_t" when pageType
     * is null.
     */
    public static String getGoToAppRefMarker(String pageType) {
        return pageType != null ? PUSH_NOTIFICATION_REF_PREFIX + pageType + PUSH_NOTIFICATION_GET_TO_APP_SUFFIX : "pn_general" + PUSH_NOTIFICATION_GET_TO_APP_SUFFIX;
    }



}
