package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

/**
 * Thrown when the service answers with a server error (5xx).
 */
public class InternalServerErrorException extends MobileWeblabException {

    /**
     * @param message what happened.
     */
    public InternalServerErrorException(String message) {
        // A MobileWeblabException, so handlers of that type also catch server errors.
        super(message);
    }
}
