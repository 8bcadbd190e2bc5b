/*
 * Stand-in for the weblab service's endpoint table: every endpoint is the host and port given by
 * the system property weblab.service.authority (tests point it at the stand-in back end).
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;

public class BasePathProvider {

    /** The system property holding the service's host[:port]. */
    public static final String AUTHORITY_PROPERTY = "weblab.service.authority";

    private static final String DEFAULT_AUTHORITY = "www.amazon-now.example";

    /**
     * @return the service's host[:port] for the marketplace and endpoint.
     */
    public String getBasePath(String marketplaceId, MobileWeblabServiceEndpoint endpoint) {
        return System.getProperty(AUTHORITY_PROPERTY, DEFAULT_AUTHORITY);
    }
}
