/*
 * Stand-in for the RPC client library's Connector (com.amazon.CoralAndroidClient): the factory
 * through which a client opens each request's connection.
 */
package com.amazon.CoralAndroidClient;

import com.amazon.CoralAndroidClient.Exception.NativeException;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class Connector {

    public interface HttpURLConnectionFactory {
        HttpURLConnection create(URL url) throws NativeException;

        HttpURLConnection create(URL url, Proxy proxy) throws NativeException;
    }
}
