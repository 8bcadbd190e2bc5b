/*
 * Stand-in for the hybrid-web framework's helpers that the app calls.
 */
package com.amazon.mobile.mash.util;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.anow.platform.AndroidPlatform;
import com.amazon.anow.util.AppUtils;

public class Util {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * @return true if the URL is on the app's own site: its host is the host of the service URL
     *         setting.
     */
    public static boolean isUrlFromAmazon(String url) {
        final String host = Uri.parse(url).getHost();
        final String ownHost =
                Uri.parse(AppUtils.getServiceUrl(AndroidPlatform.getInstance().getApplicationContext())).getHost();
        return host != null && host.equalsIgnoreCase(ownHost);
    }
}
