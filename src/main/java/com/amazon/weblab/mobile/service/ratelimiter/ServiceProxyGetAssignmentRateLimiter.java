package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.weblab.mobile.MobileWeblabMetricNames;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.InternalServerErrorException;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ServiceCallStatus;
import com.amazon.weblab.mobile.service.ThrottledServiceCallException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A rate limiter responsible for delegating the requests to the service proxy depending on the historical information
 * of the service requests.
 * Treatment assignment requests that the current policy rejects never reach the Weblab web service.
 */
public final class ServiceProxyGetAssignmentRateLimiter implements IServiceProxy
{
    private static final String TAG = ServiceProxyGetAssignmentRateLimiter.class.getName();

    /**
     * Responsible for keeping recent historical service requests' information.
     */
    protected RequestHistory mGetTreatmentAssignmentHistoryEntries;

    /**
     * The proxy responsible for calling the Weblab web service.
     */
    private final IServiceProxy mServiceProxy;

    /**
     * The client identifier for the host application
     */
    private final String mClientIdentifier;

    /**
     * A list of policies ordered by priority.
     */
    private final List<RequestRatePolicy> mRequestRatePolicies = new ArrayList<RequestRatePolicy>();

    /**
     * The rate policy that is currently being applied.
     */
    private RequestRatePolicy mCurrentPolicy;

    /**
     * The caller's list is taken in priority order, with the first entry winning. An allow-all
     * policy is appended behind it, and the history is sized to the largest need of any policy.
     */
    ServiceProxyGetAssignmentRateLimiter(final IServiceProxy mobileWeblabServiceProxy,
            final List<RequestRatePolicy> requestRatePoliciesOrderedByPriority, final String clientIdentifier)
    {
        mServiceProxy = mobileWeblabServiceProxy;
        mClientIdentifier = clientIdentifier;

        // Policies must be in place before the history is sized, because the history size is the
        // maximum historySizeRequired over every policy in the list.
        initializePolicies(requestRatePoliciesOrderedByPriority);
        initializeHistoryEntries();
    }

    /**
     * We create the list of policies ordered by priority to make sure if more than one policy is applicable the most
     * restrictive is executed.
     *
     * @return a list of request rate policies ordered by priority.
     */
    private static List<RequestRatePolicy> createRatePoliciesOrderedByPriority()
    {
        List<RequestRatePolicy> requestRatePolicies = new ArrayList<RequestRatePolicy>(2);
        // ExponentialBackoffRateLimit is the most restrictive policy, so we add it as the first one.
        requestRatePolicies.add(new ExponentialBackoffRequestRatePolicy());
        // If the exponential backoff policy is not applicable, the throttled rate limit is checked next.
        requestRatePolicies.add(new ThrottledRequestRatePolicy());

        return requestRatePolicies;
    }

    /**
     * Default constructor for use with the default list of policies to use. The default list of policies will comprise
     * an instance of {@link ThrottledRequestRatePolicy} and an instance of
     * {@link ExponentialBackoffRequestRatePolicy}.
     */
    public ServiceProxyGetAssignmentRateLimiter(final IServiceProxy serviceProxy, final String clientIdentifier)
    {
        this(serviceProxy, createRatePoliciesOrderedByPriority(), clientIdentifier);
    }

    /**
     * Returns the treatment assignments for the active webLabs.
     *
     * @throws MobileWeblabException
     *             There was a failure in the retrieval process
     */
    @Override
    public synchronized final MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(
            final SessionInfo session, final CustomerInfo customer, final Collection<String> activeWeblabs)
            throws MobileWeblabException
    {
        validateParams(session, customer, activeWeblabs);
        // Throws before the service is reached when the current policy rejects the request.
        // Rejected requests are not added to the history, so they cannot change the policy.
        evaluateIfRequestIsAllowed(session, customer, activeWeblabs);

        return makeRequestAndUpdatePolicy(session, customer, activeWeblabs);
    }

    /**
     * Notifies the service that a specific treatment has been accessed.
     * 
     * @param treatmentAssignment
     *            The treatmentAssignment object that has been accessed successfully
     * 
     * @throws MobileWeblabException
     *             There was a failure in the trigger recording process
     */
    @Override
    public MobileWeblabTriggerResult recordTrigger(final TreatmentAssignment treatmentAssignment,
            final SessionInfo sessionInfo, final CustomerInfo customerInfo) throws MobileWeblabException
    {
        // Trigger recording is not rate limited or recorded in the history; it passes straight
        // through.
        return mServiceProxy.recordTrigger(treatmentAssignment, sessionInfo, customerInfo);
    }

    /**
     * Initializes the history entries structures.
     */
    private void initializeHistoryEntries()
    {

        // With only the allow-all policy, which needs zero entries, the history is created with a
        // maximum size of zero.
        int getTreatmentAssignmentHistoryMaxSize = 0;

        for (RequestRatePolicy requestRatePolicy : this.mRequestRatePolicies)
        {
            getTreatmentAssignmentHistoryMaxSize = Math.max(getTreatmentAssignmentHistoryMaxSize,
                    requestRatePolicy.historySizeRequired());
        }

        mGetTreatmentAssignmentHistoryEntries = new RequestHistory(getTreatmentAssignmentHistoryMaxSize);
    }

    /**
     * Initializes the rate policies.
     *
     * @param requestRatePoliciesOrderedByPriority
     *            A list of policies ordered by priority.
     */
    private void initializePolicies(final List<RequestRatePolicy> requestRatePoliciesOrderedByPriority)
    {
        // We add the policies from the most restictive to least restrictive.
        this.mRequestRatePolicies.addAll(requestRatePoliciesOrderedByPriority);

        // It's important to add AllowAllRequestRatePolicy as the last policy because it will always return true.
        RequestRatePolicy requestRatePolicy = new AllowAllRequestRatePolicy();
        this.mRequestRatePolicies.add(requestRatePolicy);
        // setting the default policy to the most permissive one.
        this.mCurrentPolicy = requestRatePolicy;
    }

    /**
     * Validates all the parameters required to make a request.
     *
     * @param session
     *            See {@link SessionInfo}
     * @param customer
     *            See {@link CustomerInfo}
     * @param activeWeblabs
     *            Collection of weblabs to be evaluated
     */
    private void validateParams(final SessionInfo session, final CustomerInfo customer,
            final Collection<String> activeWeblabs)
    {

        if (session == null)
        {
            throw new IllegalArgumentException("Session can't be null");
        }

        if (customer == null)
        {
            throw new IllegalArgumentException("Customer can't be null");
        }

        if (activeWeblabs == null)
        {
            throw new IllegalArgumentException("Weblab list can't be null");
        }
    }

    /**
     * Evaluates if the current rate limiter policy allows the service to make the call. If so, a metric is logged
     * for policies other than the allow-all one, otherwise an exception is thrown to inform the caller client
     * (e.g.: The Weblab API) the request was not permitted.
     *
     * @param session
     *            See {@link SessionInfo}
     * @param customer
     *            See {@link CustomerInfo}
     * @param activeWeblabs
     *            Collection of weblabs to be evaluated
     */
    private void evaluateIfRequestIsAllowed(final SessionInfo session, final CustomerInfo customer,
            final Collection<String> activeWeblabs) throws MobileWeblabException
    {

        // The null check is defensive: mCurrentPolicy is set during construction and is only ever
        // replaced with an element of the list.
        if (mCurrentPolicy != null
                && !mCurrentPolicy.allowRequest(session, customer, activeWeblabs,
                mGetTreatmentAssignmentHistoryEntries))
        {
            Log.d(TAG, mCurrentPolicy.getClass().getSimpleName() + " rejected the request");
            MobileWeblabMetricTask.logErrorMetric(
                    MobileWeblabMetricNames.policyDeniedRequest(mCurrentPolicy.getClass().getSimpleName()), "null",
                    mClientIdentifier);

            throw new MobileWeblabException(mCurrentPolicy.getClass().getSimpleName() + " rejected the request");
        }
        else
        {
            // Allowed requests under the allow-all policy are not counted, so the allow metric
            // only reflects restrictive policies that let a call through.
            if (mCurrentPolicy != null && mCurrentPolicy.getClass() != AllowAllRequestRatePolicy.class)
            {
                Log.d(TAG, mCurrentPolicy.getClass().getSimpleName() + " allowed the request");
                MobileWeblabMetricTask.logMetric(MobileWeblabMetricNames.policyAllowRequest(mCurrentPolicy.getClass()
                        .getSimpleName()), mClientIdentifier);
            }
        }

    }

    /**
     * Makes the request and updates the entries counter which later on will be used to update the the rate limiter
     * policies.
     *
     * @param session
     *            See {@link SessionInfo}
     * @param customer
     *            See {@link CustomerInfo}
     * @param activeWeblabs
     *            Collection of weblabs to be evaluated
     * @return an instance of {@link MobileWeblabGetTreatmentAssignmentResponse}
     * @throws MobileWeblabException if the service call fails
     */
    private MobileWeblabGetTreatmentAssignmentResponse makeRequestAndUpdatePolicy(final SessionInfo session,
            final CustomerInfo customer, final Collection<String> activeWeblabs) throws MobileWeblabException
    {

        MobileWeblabGetTreatmentAssignmentResponse response = null;
        // Any exception other than throttling or an internal server error leaves ERROR here, so
        // that failure is still recorded in the history.
        ServiceCallStatus serviceCallStatus = ServiceCallStatus.ERROR;

        try
        {
            // Making the request
            response = mServiceProxy.getTreatmentAssignments(session, customer, activeWeblabs);
            serviceCallStatus = ServiceCallStatus.SUCCESSFUL;
        }
        catch (ThrottledServiceCallException exception)
        {
            serviceCallStatus = ServiceCallStatus.THROTTLED;
            // we need to rethrow the exception to notify the caller not only that we throttled the request but the real
            // reason for that
            throw exception;
        }
        catch (InternalServerErrorException exception)
        {
            serviceCallStatus = ServiceCallStatus.INTERNAL_SERVER_ERROR;
            // we need to rethrow the exception to notify the caller of the real reason for the failure
            throw exception;
        }
        finally
        {
            // Whether the call succeeded or an exception has been thrown we need to update the entries in any case.
            mGetTreatmentAssignmentHistoryEntries.addEntry(new GetTreatmentAssignmentEntry(session, customer,
                    activeWeblabs, serviceCallStatus, SystemClock.elapsedRealtime()));

            updateRateLimitPolicy();
        }

        return response;
    }

    /**
     * Updates the current policy used to decide if the request will be performed. This methods will iterate over all the
     * {@link RequestRatePolicy}s and it will choose the first one which matches the current {@link RequestHistory}
     * state.
     */
    private void updateRateLimitPolicy()
    {
        // The first applicable policy in list order wins, so its position in the list decides its
        // priority over later, less restrictive policies.
        for (RequestRatePolicy requestRatePolicy : mRequestRatePolicies)
        {
            if (requestRatePolicy.isPolicyApplicable(mGetTreatmentAssignmentHistoryEntries))
            {
                mCurrentPolicy = requestRatePolicy;
                MobileWeblabMetricTask.logMetric(
                        MobileWeblabMetricNames.policyApplied(mCurrentPolicy.getClass().getSimpleName()),
                        mClientIdentifier);
                Log.d(TAG, mCurrentPolicy.getClass().getSimpleName() + " policy was applied");

                break;
            }
        }
    }

    /**
     * This class is supposed to be used as last entry on the {@link RequestRatePolicy} list.
     */
    private static class AllowAllRequestRatePolicy implements RequestRatePolicy
    {

        @Override
        public boolean allowRequest(final SessionInfo session, final CustomerInfo customer,
                final Collection<String> activeWeblabs, final RequestHistory requestHistoryEntries)
        {
            return true; // it allows all requests
        }

        /**
         * Always applicable; it is chosen when no earlier policy in the list applies.
         *
         * @see com.amazon.weblab.mobile.service.ratelimiter.RequestRatePolicy#isPolicyApplicable(com.amazon.weblab.mobile.service.ratelimiter.RequestHistory)
         */
        @Override
        public boolean isPolicyApplicable(final RequestHistory requestHistoryEntries)
        {
            return true;
        }

        @Override
        public int historySizeRequired()
        {
            return 0;
        }

    }

}
