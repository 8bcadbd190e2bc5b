package com.amazon.weblab.mobile.settings;

/**
 * A plain runtime configuration holding the values it is given.
 */
public class MobileWeblabRuntimeConfiguration implements IMobileWeblabRuntimeConfiguration {

    private final Interval mTtl;
    private final MobileWeblabServiceEndpoint mEndpoint;
    private final int mNetworkRetries;

    /**
     * @param ttl            how long an assignment lasts when the service doesn't say.
     * @param endpoint       the service endpoint to call.
     * @param networkRetries how many times a failed call is tried again.
     */
    public MobileWeblabRuntimeConfiguration(Interval ttl, MobileWeblabServiceEndpoint endpoint, int networkRetries) {
        // Stored with no checks: a null ttl or endpoint, or negative retries, is handed back as it
        // is by the getters.
        mTtl = ttl;
        mEndpoint = endpoint;
        mNetworkRetries = networkRetries;
    }

    @Override
    public Interval getTtl() {
        return mTtl;
    }

    @Override
    public MobileWeblabServiceEndpoint getEndpoint() {
        return mEndpoint;
    }

    @Override
    public int getNetworkRetries() {
        return mNetworkRetries;
    }
}
