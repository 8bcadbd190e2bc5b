package com.amazon.retailsearch.log;

import android.util.Log;

/**
 * Writes one class's messages to the Android log under its tag.
 */
public class MessageLogger {
    private final String tag;

    /**
     * @param tag The log tag.
     */
    public MessageLogger(String tag) {
        this.tag = tag;
    }

    /**
     * @param message An error message.
     */
    public void error(String message) {
        // Errors are the only level written; the tag is the one the logger was built with.
        Log.e(tag, message);
    }
}
