package com.amazon.anow.web;

/**
 * Class which holds the Constants used in the WebView class
 */

public class WebViewConstants {
    /**
     * The key holding the string value of the URL for which the JavaScript cache has to be disabled.
     * If the client calls a URL with this key, then the JavaScript cache would be disabled
     */
    static String jsCachingDisabledKey = "/checkout/deliveryslot";

    /**
     * The key holding the string value of the URL for which the hardware back button is disabled.
     * i.e. the URL of the 'Thank you for your order' page.
     */
    static String backPressBlockedKey = "thankYou";
}
