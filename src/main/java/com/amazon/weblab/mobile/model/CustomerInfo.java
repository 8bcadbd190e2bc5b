package com.amazon.weblab.mobile.model;

/**
 * The customer a weblab request is made for.
 */
public class CustomerInfo {

    /**
     * Never changes; a new directed id means a new CustomerInfo replaces the old one.
     */
    private final String mDirectedId;

    /**
     * @param directedId the customer's directed id; null or empty for a customer not signed in.
     */
    public CustomerInfo(String directedId) {
        mDirectedId = directedId;
    }

    /**
     * @return the customer's directed id, may be null or empty.
     */
    public String getDirectedId() {
        return mDirectedId;
    }
}
