package com.amazon.weblab.mobile.settings;

/**
 * How a weblab client talks to the service.
 */
public interface IMobileWeblabRuntimeConfiguration {

    /**
     * @return how long an assignment lasts when the service doesn't say.
     */
    Interval getTtl();

    /**
     * @return the service endpoint to call.
     */
    MobileWeblabServiceEndpoint getEndpoint();

    /**
     * @return how many times a failed call is tried again.
     */
    int getNetworkRetries();
}
