package com.amazon.weblab.mobile.service;

/**
 * How a call to the service ended.
 */
public enum ServiceCallStatus {
    /**
     * ordinal() follows this order, so reordering the constants changes those values.
     */
    ERROR,
    SUCCESSFUL,
    THROTTLED,
    INTERNAL_SERVER_ERROR
}
