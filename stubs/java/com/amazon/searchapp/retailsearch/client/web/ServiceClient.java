/*
 * Stand-in for the search client's web service client base. It keeps only the validate flag
 * that WebServiceClient reads; nothing in the app calls its requests.
 */
package com.amazon.searchapp.retailsearch.client.web;

public class ServiceClient {
    private final boolean validateObjects;

    public ServiceClient(WebClientFactory webClientFactory, boolean secure, String method, String secureUrl,
            String insecureUrl, CollectionMap<String, String> parameters, CollectionMap<String, String> headers,
            String userAgent, CollectionMap<String, String> cookies, ServiceCallInterceptor serviceCallInterceptor,
            boolean validateObjects, ObjectParser objectParser) {
        this.validateObjects = validateObjects;
    }

    /**
     * The parser used when none is given; subclasses supply it.
     */
    protected ObjectParser getDefaultObjectParser() {
        return null;
    }

    public boolean getValidateObjects() {
        return validateObjects;
    }
}
