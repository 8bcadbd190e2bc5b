package com.amazon.weblab.mobile;

/**
 * Thrown when a client's attributes already hold as many weblabs as they may.
 */
public class TooManyRegisteredWeblabsException extends RuntimeException {

    /**
     * @param message what limit was reached.
     */
    public TooManyRegisteredWeblabsException(String message) {
        // Unchecked, so callers of addWeblab may let it pass without catching it.
        super(message);
    }
}
