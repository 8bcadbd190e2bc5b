/*
 * Stand-in for the RPC client library's NativeException (com.amazon.CoralAndroidClient): a failure
 * below the call itself, such as a connection that can't be opened or an endpoint that can't be
 * resolved.
 */
package com.amazon.CoralAndroidClient.Exception;

public class NativeException extends ClientException {

    public NativeException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
