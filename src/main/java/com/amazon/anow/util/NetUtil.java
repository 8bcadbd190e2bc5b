package com.amazon.anow.util;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Network helpers.
 */
public class NetUtil {

    /**
     * @param url An https URL.
     * @return a connection to the URL, not yet connected.
     * @throws IOException if the connection can't be opened.
     */
    public static HttpsURLConnection getURLConnection(String url) throws IOException {
        // A non-https URL makes this cast throw ClassCastException. A malformed URL throws
        // MalformedURLException, which is an IOException.
        return (HttpsURLConnection) new URL(url).openConnection();
    }
}
