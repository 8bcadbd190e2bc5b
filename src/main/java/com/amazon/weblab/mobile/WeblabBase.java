/*
 * Wraps one weblab's treatment assignment. The name and treatment are read on the caller's thread,
 * and the trigger is recorded on an executor. The constructor rejects null arguments, a shut-down
 * executor and an empty client identifier, so every field is non-null once construction succeeds.
 * recordTrigger submits recordTriggerImpl to the executor and returns its Future.
 * recordTriggerImpl then picks a local override, a non-triggerable override or a real service
 * call, and logs a metric on each path. getTreatmentAndRecordTrigger pairs the synchronous
 * treatment with that Future.
 */
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Individual weblab with a single identity and treatment group. Client wants
 * to record usage of an experiment. The basic operations provided by a weblab
 * are recording its trigger and reading its treatment.
 *
 */
class WeblabBase implements IMobileWeblab {

    /**
     * All six fields are assigned only in the constructor, and this class never reassigns them.
     */
    private TreatmentAssignment mTreatment;
    private SessionInfo mSessionInfo;
    private CustomerInfo mCustomerInfo;
    private IServiceProxy mProxy;
    private ExecutorService mExecutor;
    private String mClientIdentifier;

    WeblabBase(TreatmentAssignment treatment,
               SessionInfo session,
               CustomerInfo customer,
               ExecutorService executor,
               IServiceProxy proxy,
               String clientIdentifier) {
    	
        // Arguments are checked in order. The first null or invalid one throws
        // IllegalArgumentException before any field is assigned.
        if (treatment == null) {
            throw new IllegalArgumentException("treatment can't be null");
        }
        if (session == null) {
            throw new IllegalArgumentException("session can't be null");
        }
        if (customer == null) {
            throw new IllegalArgumentException("customer can't be null");
        }
        if (executor == null) {
            throw new IllegalArgumentException("executor can't be null");
        }
        // A pool that is already shut down fails here, at construction. A pool shut down later
        // still makes recordTrigger throw RejectedExecutionException from submit.
        if (executor.isShutdown()) {
            throw new IllegalArgumentException("executor can't be shut down");
        }
        if (proxy == null) {
            throw new IllegalArgumentException("proxy can't be null");
        }
        // An empty identifier is rejected as well as null, because it tags every metric this class
        // logs.
        if (clientIdentifier == null || clientIdentifier.isEmpty()) {
            throw new IllegalArgumentException(
                    "clientIdentifier can't be null nor empty");
        }
        mTreatment = treatment;
        mSessionInfo = session;
        mCustomerInfo = customer;
        mExecutor = executor;
        mProxy = proxy;
        mClientIdentifier = clientIdentifier;
    }

    /**
     * An example can be found in {@link IMobileWeblab#getName()}
     */
    @Override
    public String getName() {
        return mTreatment.getWeblabName();
    }

    /**
     * Records a trigger for this weblab with the service on a separate thread.
     * <p>
     * An example can be found in
     * {@link IMobileWeblab#recordTrigger()}
     */
    @Override
    public Future<MobileWeblabTriggerResult> recordTrigger() throws RejectedExecutionException {
    	
    	// Returns at once. A MobileWeblabException thrown by the trigger reaches the caller only
    	// as an ExecutionException from Future.get().
    	return mExecutor.submit(new Callable<MobileWeblabTriggerResult>() {
            @Override
            public MobileWeblabTriggerResult call() throws MobileWeblabException {
                return WeblabBase.this.recordTriggerImpl();
            }
        });
    }

    /**
     * An example can be found in
     * {@link IMobileWeblab#getTreatmentAssignment()}
     */
    @Override
    public String getTreatmentAssignment(){
        return mTreatment.getTreatment();
    }

    /**
     * An example can be found in
     * {@link IMobileWeblab#getTreatmentAndRecordTrigger()}
     * 
     * @return treatment assignment for this weblab record trigger result
     * @throws RejectedExecutionException
     *             if thread pool can't handle the job request
     */
    @Override
    public MobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() throws RejectedExecutionException {

        // The treatment is read on the calling thread while the trigger runs on the executor. If
        // submit is rejected, the exception propagates and no result object is built.
        return new MobileWeblabTreatmentAndTriggerResult(
                mTreatment.getTreatment(), recordTrigger());
    }

    private MobileWeblabTriggerResult recordTriggerImpl()
            throws MobileWeblabException {
        try {
            MobileWeblabTriggerResult result;
            // Locked assignments never reach the service: the result is OVERRIDDEN_LOCALLY and one
            // metric is logged.
            if (mTreatment.isLocked()) {
                result = MobileWeblabTriggerResult.OVERRIDDEN_LOCALLY;
                MobileWeblabMetricTask.logMetric(
                        MobileWeblabMetricNames.WEBLAB_BASE_RECORD_TRIGGER_OVERRIDEN_LOCALLY,
                        mClientIdentifier);
            } else if (!mTreatment.canTrigger()) {
                // A treatment that cannot trigger also skips the service call and returns
                // OVERRIDDEN.
                result = MobileWeblabTriggerResult.OVERRIDDEN;
                
                // With periodic reporting disabled, each override is logged as its own metric.
                // Otherwise a counter is raised by 1 for periodic reporting.
                if (PlatformWeblabsGlobalState.isPeriodicMetricReportingDisabled()) {
                	MobileWeblabMetricTask.logMetric(
                			MobileWeblabMetricNames.WEBLAB_BASE_RECORD_TRIGGER_OVERRIDEN,
                			mClientIdentifier);
                } else {
                    MobileWeblabMetricTask.incrementPeriodicMetric(
                            MobileWeblabMetricNames.WEBLAB_BASE_RECORD_TRIGGER_OVERRIDEN,
                            mClientIdentifier, 1);
                }
                
            } else {
                // Only this branch contacts the service. It passes a new CustomerInfo built from
                // the directed id alone, not the stored instance.
                result = mProxy.recordTrigger(mTreatment, mSessionInfo,
                        new CustomerInfo(mCustomerInfo.getDirectedId()));
                // Logged only after the proxy returns, so a proxy exception skips the success
                // metric.
                MobileWeblabMetricTask.logMetric(
                        MobileWeblabMetricNames.WEBLAB_BASE_RECORD_TRIGGER_SUCCESS,
                        mClientIdentifier);
            }
            return result;
        } catch (MobileWeblabException mwe) {
            // Only MobileWeblabException is caught here. It is logged with its message as a
            // failure metric, then rethrown so the Future completes with that exception.
            MobileWeblabMetricTask.logErrorMetric(
                    MobileWeblabMetricNames.WEBLAB_BASE_RECORD_TRIGGER_FAILURE,
                    mwe.getMessage(), mClientIdentifier);
            throw mwe;
        }
    }
}
