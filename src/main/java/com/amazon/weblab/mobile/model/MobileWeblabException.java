package com.amazon.weblab.mobile.model;

/**
 * A checked failure of the weblab client: a refused, failed or unanswered service call.
 */
public class MobileWeblabException extends Exception {

    /**
     * @param message what went wrong.
     */
    public MobileWeblabException(String message) {
        // Checked, so update and the service calls force callers to handle or declare it.
        super(message);
    }

    /**
     * @param cause the failure behind this one.
     */
    public MobileWeblabException(Throwable cause) {
        super(cause);
    }
}
