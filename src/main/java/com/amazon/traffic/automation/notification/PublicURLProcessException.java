package com.amazon.traffic.automation.notification;

/**
 * Thrown when a public URL can't be processed.
 */
public class PublicURLProcessException extends Exception
{
    /**
     * Serializable through Exception. The version stays 1 while the class adds no fields of its
     * own.
     */
    private static final long serialVersionUID = 1L;

    public PublicURLProcessException(String message)
    {
        super(message);
    }
}
