/*
 * A ThreadPoolExecutor that checks each finished task for a failure and reports it. afterExecute
 * takes the Throwable the pool passes in; for tasks wrapped as Futures by submit(), whose
 * exceptions the pool never passes in, it recovers the stored failure by calling get(). When a
 * message is found, it is written with Log.wtf and sent as an error metric tagged with the client
 * id. The four constructors mirror the parent's and differ only in whether a thread factory and a
 * rejection handler are supplied.
 */
package com.amazon.weblab.mobile;

import android.util.Log;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ExceptionLoggingThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = ExceptionLoggingThreadPoolExecutor.class
            .getSimpleName();

    /**
     * Set once by every constructor and attached to each error metric, so failures can be grouped
     * per client.
     */
    private final String mClientId;

    public ExceptionLoggingThreadPoolExecutor(int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            String clientId) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        mClientId = clientId;
    }

    public ExceptionLoggingThreadPoolExecutor(int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory,
            String clientId) {
        super(corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                threadFactory);
        mClientId = clientId;
    }

    public ExceptionLoggingThreadPoolExecutor(int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            RejectedExecutionHandler handler,
            String clientId) {
        super(corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                handler);
        mClientId = clientId;
    }

    public ExceptionLoggingThreadPoolExecutor(int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory,
            RejectedExecutionHandler handler,
            String clientId) {
        super(corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                threadFactory,
                handler);
        mClientId = clientId;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // Reporting depends on this message, not on t. A failure whose getMessage() returns null
        // is neither logged nor sent as a metric.
        String exceptionMessage = null;
        if (t != null) {
            exceptionMessage = t.getMessage();
        } else if (r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                // get() is only reached for a completed, non-cancelled future, so it returns at
                // once and does not block the worker thread.
                if (future.isDone() && !future.isCancelled()) {
                    future.get();
                }
            } catch (CancellationException ce) {
                exceptionMessage = ce.getMessage();
                t = ce;
            } catch (InterruptedException ie) {
                // get() can throw InterruptedException, which clears the thread's interrupt flag;
                // setting it again keeps the interrupt visible to the pool.
                Thread.currentThread().interrupt();
            } catch (ExecutionException ee) {
                final Throwable cause = ee.getCause();
                // Checked exceptions thrown from a Callable are not reported. Only a
                // RuntimeException or Error cause replaces t and supplies the message.
                if (cause instanceof RuntimeException
                        || cause instanceof Error) {
                    exceptionMessage = cause.getMessage();
                    t = cause;
                }
            }
        }

        if (exceptionMessage != null) {
            // Example: an IllegalStateException with message "bad" gives "IllegalStateException
            // message: bad".
            String errorString = t.getClass().getSimpleName() + " message: "
                    + exceptionMessage;
            Log.wtf(TAG, errorString);
            // The metric text is built the same way as errorString, under the
            // WEBLAB_EXECUTOR_EXCEPTION name.
            MobileWeblabMetricTask.logErrorMetric(MobileWeblabMetricNames.WEBLAB_EXECUTOR_EXCEPTION,
                    t.getClass().getSimpleName() + " message: "
                            + exceptionMessage,
                    mClientId);
        }
    }

}
