/*
 * Connection factory that opens HTTP connections, through a proxy when one is given, and adds an
 * OAuth bearer Authorization header when a token is set. An IOException while opening is wrapped
 * in NativeException.
 */
package com.amazon.anow.push;

import android.text.TextUtils;

import com.amazon.CoralAndroidClient.Connector.HttpURLConnectionFactory;
import com.amazon.CoralAndroidClient.Exception.NativeException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;

public class AuthenticatedHttpURLConnectionFactory implements HttpURLConnectionFactory {

    private static final String AUTHORIZATION = "Authorization";
    private static final String BEARER_TOKEN_FORMAT = "bearer %s";
    private String mOAuthToken;

    public AuthenticatedHttpURLConnectionFactory(final String oauthToken) {
        mOAuthToken = oauthToken;
    }

    @Override
    public HttpURLConnection create(URL url) throws NativeException {
        // A null proxy makes the two-argument create open a direct connection.
        return create(url, null);
    }

    @Override
    public HttpURLConnection create(URL url, Proxy proxy) throws NativeException {
        try {
            HttpURLConnection conn;
            if (proxy == null) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection(proxy);
            }

            // A null or empty token leaves the request without an Authorization header.
            if(!TextUtils.isEmpty(mOAuthToken)) {
                // Locale.US keeps the formatting independent of the device locale; the token "abc"
                // yields "bearer abc".
                conn.setRequestProperty(AUTHORIZATION, String.format(Locale.US, BEARER_TOKEN_FORMAT, mOAuthToken));
            }

            return conn;
        } catch (IOException exception) {
            throw new NativeException(exception);
        }
    }
}
