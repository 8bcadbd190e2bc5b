package com.amazon.weblab.mobile.settings;

/**
 * The operating systems a client reports; the name is sent to the service.
 */
public enum MobileWeblabOS {
    /**
     * The constant's name is what is sent, so renaming it changes the request.
     */
    ANDROID
}
