/*
 * Stand-in for the sign-in service's pending result.
 */
package com.amazon.identity.auth.device.api;

import java.util.concurrent.ExecutionException;

public interface MAPFuture<T> {

    T get() throws InterruptedException, ExecutionException;
}
