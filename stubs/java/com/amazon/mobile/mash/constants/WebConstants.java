/*
 * Stand-in for the hybrid-web framework's constants: the intent extra that carries a web page URL.
 */
package com.amazon.mobile.mash.constants;

public class WebConstants {

    public static String getWebViewUrlKey() {
        return "intentUrlKey";
    }
}
