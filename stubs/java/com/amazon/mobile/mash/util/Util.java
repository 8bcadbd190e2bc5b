/*
 * Stand-in for the hybrid-web framework's helpers that the app calls.
 */
package com.amazon.mobile.mash.util;

import android.text.TextUtils;

public class Util {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
