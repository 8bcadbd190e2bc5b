package com.amazon.weblab.mobile.settings;

/**
 * The weblab service endpoints a client can call.
 */
public enum MobileWeblabServiceEndpoint {
    /** The production service. */
    PROD
}
