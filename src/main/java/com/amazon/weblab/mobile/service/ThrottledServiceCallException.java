package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

/**
 * Thrown when the service answers 429: the client sends too many requests.
 */
public class ThrottledServiceCallException extends MobileWeblabException {

    /**
     * @param message what happened.
     */
    public ThrottledServiceCallException(String message) {
        // A MobileWeblabException subclass, so a handler can catch throttling before the general
        // failure.
        super(message);
    }
}
