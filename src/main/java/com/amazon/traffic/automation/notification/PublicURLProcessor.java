package com.amazon.traffic.automation.notification;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * The base of every processor of a public URL: it holds the URL and runs the processor's work.
 */
public abstract class PublicURLProcessor
{
    private static final String TAG = PublicURLProcessor.class.getSimpleName();

    private final Uri mUri;

    /**
     * @param uri
     *            The URL to process.
     */
    public PublicURLProcessor(Uri uri)
    {
        mUri = uri;
    }

    /**
     * Processes the URL in the given context.
     *
     * @param context
     *            The activity that received the URL.
     * @throws PublicURLProcessException
     *             if the URL can't be processed.
     */
    public void process(Context context) throws PublicURLProcessException
    {
        // Logged before doProcess, so the line appears even when the processor then throws. A null
        // metric identity prints as "null".
        Log.d(TAG, "process " + mUri + " metric: " + getMetricIdentity());
        // A PublicURLProcessException from doProcess passes to the caller unchanged.
        doProcess(context);
    }

    /**
     * The processor's own work.
     */
    protected abstract void doProcess(Context context) throws PublicURLProcessException;

    /**
     * @return the name under which the processing is measured, or null for none.
     */
    public abstract String getMetricIdentity();
}
