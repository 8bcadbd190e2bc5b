package com.amazon.traffic.automation.notification;

import android.content.Context;
import android.net.Uri;

/**
 * 
 * @Title PublicURLProcessorFactory.java
 * @Description The abstract class of URL process.
 * 
 */
public abstract class PublicURLProcessorFactory
{
    /**
     * Holds one process-wide processor; setInstance replaces it, so the last call wins and every
     * later ProcessUrl goes to that object.
     */
    private static PublicURLProcessorFactory mPublicURLProcessorFactory;

    /**
     * 
     * @Title: setInstance
     * @Description: Set the object to process the URL.
     * @param factory
     *            The object which processes the URL.
     */
    public static void setInstance(PublicURLProcessorFactory factory)
    {
        mPublicURLProcessorFactory = factory;
    }

    /**
     * 
     * @Title: ProcessUrl
     * @Description: Execute the URL process.
     * @param data
     *            The URL.
     * @param activity
     *            The activity.
     * @throws PublicURLProcessException 
     */
    public static void ProcessUrl(Uri data, Context activity) throws PublicURLProcessException
    {
        // Until setInstance has been called with a non-null factory, this dereference throws
        // NullPointerException instead of PublicURLProcessException.
        mPublicURLProcessorFactory.URLProcessor(data, activity);
    }

    /**
     * 
     * @Title: URLProcessor
     * @Description: The URL process.
     * @param data
     *            The URL.
     * @param activity
     *            The activity.
     */
    public abstract void URLProcessor(Uri data, Context activity) throws PublicURLProcessException;
}
