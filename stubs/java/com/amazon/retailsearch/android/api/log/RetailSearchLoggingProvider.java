/*
 * Stand-in for the search library's metrics provider: it hands out the loggers, which log what they
 * are given.
 */
package com.amazon.retailsearch.android.api.log;

public class RetailSearchLoggingProvider {
    private static final RetailSearchLoggingProvider INSTANCE = new RetailSearchLoggingProvider();

    private final SearchBoxLogger searchBoxLogger = new SearchBoxLogger();
    private final RetailSearchLogger retailSearchLogger = new RetailSearchLogger();

    public static RetailSearchLoggingProvider getInstance() {
        return INSTANCE;
    }

    public SearchBoxLogger getSearchBoxLogger() {
        return searchBoxLogger;
    }

    public RetailSearchLogger getRetailSearchLogger() {
        return retailSearchLogger;
    }
}
