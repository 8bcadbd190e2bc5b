package com.amazon.traffic.automation.notification;

import java.io.IOException;

/**
 * 
 * @Title WebViewErrorException.java
 * @Description This exception is to present the web view error while access the
 *              URL.
 * 
 */
public class WebViewErrorException extends IOException
{

    /**
     * Field serialVersionUID
     */
    private static final long serialVersionUID = -2069553357760616385L;

    private int mErrorCode;

    private String mDescription;

    private String mFailingUrl;

    public WebViewErrorException(int errorCode, String description, String failingUrl)
    {
        mErrorCode = errorCode;
        mDescription = description;
        mFailingUrl = failingUrl;
    }

    /**
     * Overrides Throwable.toString, so the text passed to getMessage is never set by this
     * constructor and getMessage returns null; log this string to see the error details.
     */
    @Override
    public String toString()
    {
        return String.format("%s\n ErrorCode = %s, Description = %s, FailingUrl = %s", this
                .getClass().getSimpleName(), mErrorCode, mDescription, mFailingUrl);
    }
}
