package com.amazon.traffic.automation.notification;

/**
 * Debug switches of the notification library.
 */
public class DebugSettings {

    /**
     * When true, the library logs the details of each step (parsing, downloads, posting).
     */
    public static boolean DEBUG_ENABLED = false;
}
