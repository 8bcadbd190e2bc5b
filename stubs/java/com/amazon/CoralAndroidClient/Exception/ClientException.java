/*
 * Stand-in for the RPC client library's ClientException (com.amazon.CoralAndroidClient): a call
 * that failed, as handed to a ResultHandler.
 */
package com.amazon.CoralAndroidClient.Exception;

public class ClientException extends java.lang.Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
