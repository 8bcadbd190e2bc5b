package com.amazon.anow.util;

import android.text.TextUtils;

import java.util.Collection;

/**
 * Small checks on strings and collections shared across the app.
 */
public class Util {

    /**
     * @param value The string to check.
     * @return true if the string is null or has no characters.
     */
    public static boolean isEmpty(String value) {
        // A string of only spaces is not empty here. Use isBlank for that.
        return TextUtils.isEmpty(value);
    }

    /**
     * @param collection The collection to check.
     * @return true if the collection is null or holds nothing.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @param value The string to check.
     * @return true if the string is null, empty or only white space.
     */
    public static boolean isBlank(String value) {
        // trim drops only characters up to U+0020. A string of no-break spaces is therefore not
        // blank.
        return value == null || value.trim().isEmpty();
    }
}
