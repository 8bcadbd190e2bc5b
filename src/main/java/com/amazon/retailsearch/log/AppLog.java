package com.amazon.retailsearch.log;

/**
 * Hands out the search library's loggers.
 */
public class AppLog {

    /**
     * @param type The class that logs.
     * @return A logger tagged with the class's simple name.
     */
    public static MessageLogger getLog(Class<?> type) {
        // Each call makes a new logger; loggers of the same class share only their tag.
        return new MessageLogger(type.getSimpleName());
    }
}
