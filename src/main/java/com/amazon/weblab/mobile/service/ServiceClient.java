package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.MobileWeblabException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Represents a client that can communicate with MobileWeblabService. Each <code>ServiceClient</code>
 * instance is associated with one weblab client.
 */
class ServiceClient {
    private static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");
    private static final String CACHE_CONTROL_HEADER = "Cache-Control";
    private static final String NO_CACHE = "no-cache";
    private static final String SCHEME = "https";
    private static final String UNKNOWN = "Unknown";
    private static final int THROTTLED_REQUEST_STATUS_CODE = 429;
    
    /**
     * The max length of the request URI.
     */
    protected static final int MAX_REQUEST_LINE_SIZE = 8190;

    private int mMaxNumOfRetries = 0;
    private String mWeblabClientIdentifier; // Identifies the weblab client this service client is serving
    
    /**
     * Rejects a negative retry count and a null or empty identifier, so every instance can make at
     * least one attempt and tag its metrics.
     */
    ServiceClient(int maxNumOfRetries, String weblabClientIdentifier) {
        if (maxNumOfRetries < 0) {
            throw new IllegalArgumentException(
                    "maxNumOfRetries can't be less than 0.");
        }
        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("weblabClientIdentifier can't be null nor empty");
        }
        mMaxNumOfRetries = maxNumOfRetries;
        mWeblabClientIdentifier = weblabClientIdentifier;
    }

    /**
     * Build a base Uri instance according to <code>basePath</code> in builder.
     * 
     * @param builder
     *            Builder instance.
     * @param basePath
     *            Target base path.
     */
    private void buildBaseUrl(Uri.Builder builder, String basePath) {
        // The base path is set as an already-encoded authority, so it is used as host and optional
        // port without escaping.
        builder.scheme(SCHEME);
        builder.encodedAuthority(basePath);
    }
    
    /**
     * Read the payload from an input stream of a HttpUrlConnection instance.
     * 
     * @param in
     *            Stream to read from.
     * @throws IOException
     *             if any I/O error happens.
     */
    private String readPayload(InputStream in) throws IOException {
        // Reads until end of stream and always closes the reader, which also closes the passed
        // stream, even when a read fails.
        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, CHARSET_UTF_8));
        try {
            char[] contentBuffer = new char[1024];
            int charsRead = 0;
            // Only the count actually read is appended, so a final partial chunk does not carry
            // stale characters from the previous one.
            while ((charsRead = reader.read(contentBuffer)) > 0) {
            	buffer.append(contentBuffer, 0, charsRead);
            }
            
        } finally {
            reader.close();
        }
        return buffer.toString();
    }

    /**
     * Create a ServiceReponse instance from headers and payload.
     * 
     * @param conn
     *            Connection to Mobile Weblab Service.
     * @return created ServiceResponse.
     * @throws IOException
     *             If any I/O error happens.
     */
    private ServiceResponse createResponse(HttpURLConnection conn)
            throws IOException {
        // Only reached on HTTP 200, so the body comes from the input stream rather than the error
        // stream.
        String responsePayload = readPayload(conn.getInputStream());
        // Create the response and return.
        return new ServiceResponse(conn.getHeaderFields(), responsePayload, 
            mWeblabClientIdentifier);
    }
    
    /**
     * Invoke a request, if response is OK, parse the output into a 
     * <code>ServiceResponse</code> object.
     * 
     * @param basePath
     *            Base path of MWS endpoint.
     * @param request
     *            Request to be invoked.
     * @return the HTTP response captured.
     * @throws IOException
     *              If any I/O error happens.
     * @throws MobileWeblabException 
     *              If any specific Mobile Weblab Service errors happen. 
     * @throws UriTooLongException
     *              If the client failed to construct a URI shorter than MAX_REQUEST_LINE_SIZE.
     *              Or the request URI is rejected by server.
     */
    ServiceResponse invoke(String basePath, ServiceRequest request)
            throws IOException, MobileWeblabException, UriTooLongException {
        // An empty base path is rejected too, despite the message, because it would produce a URI
        // with no host.
        if (basePath == null || basePath.isEmpty()) {
            throw new IllegalArgumentException("basePath can't be null.");
        }
        if (request == null) {
            throw new IllegalArgumentException("request can't be null.");
        }
        
        // Construct request uri
        Uri.Builder builder = new Uri.Builder();
        buildBaseUrl(builder, basePath);
        request.appendParamToUrl(builder);
        
        String URIString = builder.toString();
        int uriLength = URIString.length();
        
        // The length is checked before any connection is opened, so an oversized request never
        // reaches the network. A URI of exactly 8190 characters is already rejected.
        if (uriLength >= MAX_REQUEST_LINE_SIZE) {
        	throw new UriTooLongException("Request line too long", uriLength);
        }
        
        URL url = new URL(builder.toString());
        
        // Retry on I/O and internal server errors
        for (int i = 0; i <= mMaxNumOfRetries; i++) {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {               
                // Set before the request headers, so a request supplying its own Cache-Control
                // replaces this value.
                conn.setRequestProperty(CACHE_CONTROL_HEADER, NO_CACHE);               
                // Add headers to the connection
                for (Map.Entry<String, String> entry : request.getHttpHeaders()
                        .entrySet()) {
                    conn.setRequestProperty(entry.getKey(),
                            entry.getValue());
                }
                
                // Construct post data
                String requestPayload = request.constructPayload();
                // A null payload sends no body; doOutput is only enabled when there is something
                // to write.
                if (requestPayload != null) {
                    byte[] payload = requestPayload.getBytes(CHARSET_UTF_8);
                   
                    // The size metric covers assignment requests only, so trigger calls do not
                    // skew it.
                    if(request instanceof AssignmentsServiceRequest) {
                        publishPayloadSizeMetric(payload.length);
                    }

                    // Must be set before getOutputStream, or the connection will not accept a
                    // body.
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(payload);
                }
                
                // Execute request, NO_CONTENT means no playload in response
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    MobileWeblabMetricTask.logMetric(
                        "ServiceClientInvokeHttpNoContent", mWeblabClientIdentifier);
                    return ServiceResponse.createEmptyServiceResponse();
                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                	MobileWeblabMetricTask.logMetric(
                		"ServiceClientInvokeHttpOk", mWeblabClientIdentifier);
                    return createResponse(conn);
                } else if (responseCode == 
                		HttpURLConnection.HTTP_REQ_TOO_LONG) {
                	MobileWeblabMetricTask.logMetric(
                        "ServiceClientInvokeReqTooLongServiceResp", 
                        mWeblabClientIdentifier);
                    // A 414 from the server is not retried; resending the same URI would get the
                    // same answer.
                    throw new UriTooLongException("Request too long", uriLength);
                } else if (responseCode == THROTTLED_REQUEST_STATUS_CODE) {
                	throw new ThrottledServiceCallException(
                	        "Request was throttled");
                } else if (responseCode >= 500 && responseCode <= 599) {
                    // Internal server error (5XX HTTP error code)
                    InputStream inputStream = conn.getErrorStream();
                    String errorDetail = null;
                    if (inputStream == null) {
                        errorDetail = UNKNOWN;
                    } else {
                        errorDetail = readPayload(conn.getErrorStream());
                    }
                    MobileWeblabMetricTask.logErrorMetric(
                        "ServiceClientInternalServiceError",
                        errorDetail, mWeblabClientIdentifier);
                    throw new InternalServerErrorException(
                            String.format("Service doesn't respond OK or No Content. Response message: %s. Detail: %s",
                                    conn.getResponseMessage(), errorDetail));
                } else {
                    // Other Errors
                    InputStream inputStream = conn.getErrorStream();
                    String errorDetail = null;
                    if (inputStream == null) {
                        errorDetail = UNKNOWN;
                    } else {
                        errorDetail = readPayload(conn.getErrorStream());
                    }
                    MobileWeblabMetricTask.logErrorMetric(
                        "ServiceClientInvokeFailure",
                        errorDetail, mWeblabClientIdentifier);
                    throw new IOException(
                            String.format("Service doesn't respond OK or No Content. Response message: %s. Detail: %s",
                                    conn.getResponseMessage(), errorDetail));
                }
            } catch (IOException ex) {
                // The exception is swallowed while attempts remain; the last attempt rethrows it
                // after logging the max-retries metric.
                if (i < mMaxNumOfRetries) {
                    // Ignore try for another time
                    MobileWeblabMetricTask.logMetric(
                        "ServiceClientInvokeRetries", mWeblabClientIdentifier);
                } else {
                    // Throw the exception
                    MobileWeblabMetricTask.logErrorMetric(
                        "ServiceClientInvokeMaxRetriesReachedFailure",
                        ex.getMessage(),
                        mWeblabClientIdentifier);
                    throw ex;
                }
            } catch (InternalServerErrorException ex) {
                if (i < mMaxNumOfRetries) {
                    // Ignore try for another time
                    MobileWeblabMetricTask.logMetric(
                        "ServiceClientInvokeRetries", mWeblabClientIdentifier);
                } else {
                    // Throw the exception
                    MobileWeblabMetricTask.logErrorMetric(
                            "ServiceClientInvokeMaxRetriesReachedFailure",
                            ex.getMessage(), mWeblabClientIdentifier);
                    throw ex;
                }
            } finally {
                // This runs after every attempt, including ones that returned. A read body was
                // closed by readPayload and disconnect ends the rest; asking for the output or input
                // stream again here would start a new exchange with the server.
                if (conn != null) {
                    try {
                        if (conn.getErrorStream() != null) {
                            conn.getErrorStream().close();
                        }
                    } catch (IOException e) {
                    }
                    conn.disconnect();
                }
            }
        }
        
        // The last attempt always returns or throws, so this line only satisfies Java's
        // requirement that the method ends in a return or throw.
        throw new IOException("Exceeds max number of retries.");
    }
    
    /**
     * When the experiment flag is on, the size is logged under both metric names, not instead of
     * the usual one.
     */
    private void publishPayloadSizeMetric(int payloadSize) {
        if (PlatformWeblabsGlobalState.isMlsVsDcmTestEnabled()) {
            MobileWeblabMetricTask.logMetric("MwacServiceClientPayloadSizeDcm3",
                                             mWeblabClientIdentifier, payloadSize);
        }
        MobileWeblabMetricTask.logMetric("MwacServiceClientPayloadSize", 
                                         mWeblabClientIdentifier, payloadSize);
    }
}
