package com.amazon.traffic.automation.notification;

/**
 * Small checks used across the notification library.
 */
public class Util {

    /**
     * @param value The string to check.
     * @return true if the string is null or has no characters.
     */
    public static boolean isEmpty(String value) {
        // A string of spaces only counts as not empty here.
        return value == null || value.length() == 0;
    }
}
