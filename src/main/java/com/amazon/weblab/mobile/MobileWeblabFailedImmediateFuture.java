package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future that has already failed with the given exception.
 *
 * @param <T> the type the future would have held.
 */
public class MobileWeblabFailedImmediateFuture<T> implements Future<T> {

    private final MobileWeblabException mCause;

    /**
     * @param cause the failure that get() reports.
     */
    public MobileWeblabFailedImmediateFuture(MobileWeblabException cause) {
        mCause = cause;
    }

    /**
     * Does nothing: the future is already done.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Already done, so, as Future requires, it cannot be cancelled.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    /**
     * @throws ExecutionException always, with the failure as its cause.
     */
    @Override
    public T get() throws ExecutionException {
        // Every call throws, each time wrapping the same cause.
        throw new ExecutionException(mCause);
    }

    /**
     * @throws ExecutionException always, with the failure as its cause.
     */
    @Override
    public T get(long timeout, TimeUnit unit) throws ExecutionException {
        // Never waits; the timeout is ignored because the result is already known.
        return get();
    }
}
