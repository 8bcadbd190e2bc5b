package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

/**
 * Thrown when a request's URI is longer than the service takes.
 */
public class UriTooLongException extends MobileWeblabException {

    /**
     * @param message   what happened.
     * @param uriLength the URI's length.
     */
    public UriTooLongException(String message, int uriLength) {
        // The length only goes into the message text, so callers can read it back only from
        // getMessage().
        super(message + " (" + uriLength + " characters)");
    }
}
