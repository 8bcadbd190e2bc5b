package com.amazon.anow.dortarix;

/**
 * Intent extra keys and fragment argument keys shared by DortarixActivity and DortarixFragment; the
 * caller and the returned result must use the same strings.
 */
public class Constants {
    /**
     * Argument keys put into the bundle handed to the Dortarix browser fragment, plus the tag used
     * when the fragment is added.
     */
    public static class Dortarix {
        public static final String DORTARIX_BROWSER_FRAGMENT = "DortarixBrowserFragment";
        public static final int DORTARIX_BROWSER_REQUEST_CODE = 1001;
        public static final String CLEAR_COOKIES = "clearCookies";
        public static final String URL = "url";
        public static final String DOMAIN_NAME_FOR_CUSTOM_WAITING_DIALOG = "domainNameForCustomWaitingDialog";
        public static final String LOGS_POSTING_ENABLED = "logsPostingEnabled";
        public static final String CUSTOMER_ID_FRAGMENT = "customerIdFragment";
        public static final String POST_DATA = "postData";
        public static final String MERCHANT_ID = "merchantId";
        public static final String CLIENT_ID = "clientId";
        public static final String CUSTOM_BRANDING_ENABLED = "customBrandingEnabled";
        public static final String CUSTOM_BRANDING_VERSION = "customBrandingVersion";
        public static final String PASSWORD_FRAGMENT = "passwordFragment";
    }

    /**
     * Intent extras exchanged with the caller: target URL, method and POST body, where the body
     * travels as a byte array.
     */
    public static class Parameters {
        public static final String TARGET_URL = "targetUrl";
        public static final String POST_PARAMS = "postParams";
        public static final String METHOD_GET = "GET";
        public static final String METHOD_POST = "POST";
        public static final String METHOD = "method";
    }
}
