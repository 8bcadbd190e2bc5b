package com.amazon.searchapp.retailsearch.client.web;

import com.amazon.searchapp.retailsearch.client.util.ClassUtil;

import java.util.Map;

/**
 * WebServiceClient is a default ServiceClient implementation that uses an ObjectParser based on Jackson.
 */
public class WebServiceClient extends ServiceClient {

    /**
     * These names are resolved by reflection, so they must match the real classes in this package.
     */
    private static final String PARSER_PACKAGE = "com.amazon.searchapp.retailsearch.client.jackson";
    private static String PARSER_CLASS = PARSER_PACKAGE + ".SimpleParser";

    private static String VALIDATING_PARSER_CLASS = PARSER_PACKAGE + ".SimpleValidatingParser";

    private WebServiceClient(Builder builder) {
        // All builder settings pass straight to ServiceClient; builder.webClient is not passed on.
        super(builder.webClientFactory, builder.secure, builder.method, builder.secureUrl, builder.insecureUrl,
                builder.parameters, builder.headers, builder.userAgent, builder.cookies, builder.serviceCallInterceptor,
                builder.validateObjects, builder.objectParser);
    }

    /**
     * Function to create parser for the client.
     * 
     * @return default parser for the client
     */
    @Override
    protected ObjectParser getDefaultObjectParser() {
        // A new parser is made on every call, unlike the shared instances in
        // SearchModelParserFactory; the validate flag chooses the class by name.
        return (ObjectParser)ClassUtil.createInstance(getValidateObjects() ? VALIDATING_PARSER_CLASS : PARSER_CLASS);
    }

    /**
     * Builder class for WebServiceClient
     */
    public static class Builder {
        private WebClientFactory webClientFactory;
        private WebClient webClient;
        /**
         * Secure defaults to true, so the insecure setting applies only when it is turned off
         * explicitly.
         */
        private boolean secure = true;
        private String method;
        private String secureUrl;
        private String insecureUrl;
        private CollectionMap<String, String> parameters;
        private CollectionMap<String, String> headers;
        private String userAgent;
        private CollectionMap<String, String> cookies;
        private ServiceCallInterceptor serviceCallInterceptor;
        /**
         * Left null unless set, presumably to fall back to getDefaultObjectParser in
         * ServiceClient; that is not shown here.
         */
        private ObjectParser objectParser;
        private boolean validateObjects;

        /**
         * @return the webClientFactory
         */
        public WebClientFactory getWebClientFactory() {
            return this.webClientFactory;
        }

        /**
         * @param webClientFactory
         *            the webClientFactory to set
         * @return This builder.
         */
        public Builder setWebClientFactory(final WebClientFactory webClientFactory) {
            this.webClientFactory = webClientFactory;
            return this;
        }

        /**
         * @return the webClient
         */
        public WebClient getWebClient() {
            return this.webClient;
        }

        /**
         * @param webClient
         *            the webClient to set
         * @return This builder.
         */
        public Builder setWebClient(final WebClient webClient) {
            this.webClient = webClient;
            return this;
        }

        /**
         * @return the secure
         */
        public boolean getSecure() {
            return this.secure;
        }

        /**
         * @param secure
         *            the secure to set
         * @return This builder.
         */
        public Builder setSecure(final boolean secure) {
            this.secure = secure;
            return this;
        }

        /**
         * @return the method
         */
        public String getMethod() {
            return this.method;
        }

        /**
         * @param method
         *            the method to set
         * @return This builder.
         */
        public Builder setMethod(final String method) {
            this.method = method;
            return this;
        }

        /**
         * @return the secureUrl
         */
        public String getSecureUrl() {
            return this.secureUrl;
        }

        /**
         * @param secureUrl
         *            the secureUrl to set
         * @return This builder.
         */
        public Builder setSecureUrl(final String secureUrl) {
            this.secureUrl = secureUrl;
            return this;
        }

        /**
         * @return the insecureUrl
         */
        public String getInsecureUrl() {
            return this.insecureUrl;
        }

        /**
         * @param insecureUrl
         *            the insecureUrl to set
         * @return This builder.
         */
        public Builder setInsecureUrl(final String insecureUrl) {
            this.insecureUrl = insecureUrl;
            return this;
        }

        /**
         * @return the parameters
         */
        public CollectionMap<String, String> getParameters() {
            return this.parameters;
        }

        /**
         * @param parameters
         *            the parameters to set
         * @return This builder.
         */
        public Builder setParameters(final CollectionMap<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        /**
         * @return the headers
         */
        public CollectionMap<String, String> getHeaders() {
            return this.headers;
        }

        /**
         * @param headers
         *            the headers to set
         * @return This builder.
         */
        public Builder setHeaders(final CollectionMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Convenience method. The Map will be wrapped in a CollectionMap.
         * @param headers The headers to set.
         * @return This builder.
         */
        public Builder setHeaders(final Map<String, String> headers) {
            // Replaces any CollectionMap set earlier; the last setter called wins.
            this.headers = new CollectionMap<String, String>(headers);
            return this;
        }

        /**
         * @return the userAgent
         */
        public String getUserAgent() {
            return this.userAgent;
        }

        /**
         * @param userAgent
         *            the userAgent to set
         * @return This builder.
         */
        public Builder setUserAgent(final String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * @return the cookies
         */
        public CollectionMap<String, String> getCookies() {
            return this.cookies;
        }

        /**
         * @param cookies
         *            the cookies to set
         * @return This builder.
         */
        public Builder setCookies(final CollectionMap<String, String> cookies) {
            this.cookies = cookies;
            return this;
        }

        /**
         * Convenience method. The Map will be wrapped in a CollectionMap.
         * @param cookies The cookies to set.
         * @return This builder.
         */
        public Builder setCookies(final Map<String, String> cookies) {
            // Replaces any CollectionMap set earlier, as with the headers overload.
            this.cookies = new CollectionMap<String, String>(cookies);
            return this;
        }

        /**
         * @return the serviceCallInterceptor
         */
        public ServiceCallInterceptor getServiceCallInterceptor() {
            return this.serviceCallInterceptor;
        }

        /**
         * @param serviceCallInterceptor
         *            the serviceCallInterceptor to set
         * @return This builder.
         */
        public Builder setServiceCallInterceptor(final ServiceCallInterceptor serviceCallInterceptor) {
            this.serviceCallInterceptor = serviceCallInterceptor;
            return this;
        }

        /**
         * @return The object parser
         */
        public ObjectParser getObjectParser() {
            return this.objectParser;
        }

        /**
         * @param objectParser
         *            the objectParser to set
         * @return This builder.
         */
        public Builder setObjectParser(final ObjectParser objectParser) {
            this.objectParser = objectParser;
            return this;
        }

        /**
         * @return true if classes should be validated against the schema before deserialization, false otherwise.
         */
        public boolean getValidateObjects() {
            return this.validateObjects;
        }

        /**
         * @param validateObjects
         *            the validateObjects to set
         * @return This builder.
         */
        public Builder setValidateObjects(final boolean validateObjects) {
            this.validateObjects = validateObjects;
            return this;
        }

        /**
         * @return The services client.
         */
        public WebServiceClient build() {
            // Nothing is checked here, so missing URLs or a missing factory are not reported at
            // build time.
            return new WebServiceClient(this);
        }
    }
}
