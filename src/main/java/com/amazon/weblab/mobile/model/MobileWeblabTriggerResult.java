package com.amazon.weblab.mobile.model;

/**
 * The outcome of recording a weblab trigger.
 */
public enum MobileWeblabTriggerResult {
    /** The service accepted the trigger (or it was already accepted recently). */
    SUCCESSFUL,
    /** The service holds another treatment for the customer than the one triggered. */
    REJECTED_FOR_ALLOCATION_MISMATCH,
    /** The assignment may not be triggered, so the service was not called. */
    OVERRIDDEN,
    /** The weblab is locked on this device, so the service was not called. */
    OVERRIDDEN_LOCALLY
}
