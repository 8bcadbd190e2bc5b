/*
 * Serves a client's registered weblabs from memory. update() fetches treatments for every
 * registered name through the rate-limited proxy and stores them in an assignment map. getWeblab()
 * answers each weblab from its lock, else its fetched assignment, else its registered treatment,
 * in that order. Session and customer are immutable objects replaced whole, and each weblab handed
 * out keeps the ones current when it was built. The async methods run on the client's own small
 * pool, which each weblab also receives. The client is the proxy's trigger listener, so
 * assignments sent back with a refused trigger replace the stored ones.
 */
package com.amazon.weblab.mobile;

import android.content.Context;
import android.util.Log;

import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.ITriggerRequestListener;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ServiceProxy;
import com.amazon.weblab.mobile.service.ratelimiter.ServiceProxyGetAssignmentRateLimiter;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The weblab client that {@link WeblabClientWithNameValidation} hands the validly named weblabs to.
 * It keeps the session, marketplace and customer, the registered weblabs (with the platform
 * weblabs added), the service's assignments and the locks, in memory. Treatments come from the
 * service through the rate-limited service proxy; weblabs are handed out as {@link WeblabBase}.
 */
class WeblabClientBase implements IMobileWeblabClient, ITriggerRequestListener {

    private static final String TAG = WeblabClientBase.class.getSimpleName();
    private static final String DEFAULT_VERSION = "com.amazon.weblab.mobile.version.Default";
    /**
     * Version given to every assignment built for a locked weblab, so a locked answer can be told
     * apart by version.
     */
    private static final String LOCKED_VERSION = "com.amazon.weblab.mobile.version.Locked";

    /**
     * Holds the caller's attributes with the platform weblabs added, so update() also asks for the
     * platform weblabs.
     */
    private final MobileWeblabClientAttributes mAttributes;
    private final IMobileWeblabRuntimeConfiguration mRuntimeConfiguration;
    private final ExecutorService mExecutor;
    private final IServiceProxy mProxy;
    /** The service's assignments by weblab name. */
    private final Map<String, TreatmentAssignment> mAssignments = new ConcurrentHashMap<>();
    /** The locked treatments by weblab name. */
    private final Map<String, String> mLocks = new ConcurrentHashMap<>();
    /**
     * Replaced as a whole rather than changed, so a reader never sees a session id paired with
     * another session's marketplace.
     */
    private volatile SessionInfo mSession;
    private volatile CustomerInfo mCustomer;

    /**
     * @param attributes           the client's attributes and registered weblabs.
     * @param runtimeConfiguration how to talk to the service.
     * @param sessionId            the session id, not empty.
     * @param marketplaceId        the marketplace id, not empty.
     * @param directedId           the customer's directed id, null or empty when signed out.
     * @param context              the app's context.
     * @throws IllegalArgumentException if an argument is missing.
     */
    WeblabClientBase(MobileWeblabClientAttributes attributes, IMobileWeblabRuntimeConfiguration runtimeConfiguration,
            String sessionId, String marketplaceId, String directedId, Context context) {
        if (attributes == null) {
            throw new IllegalArgumentException("attributes can't be null");
        }
        mAttributes = new MobileWeblabClientAttributes(attributes, PlatformWeblabs.values());
        mRuntimeConfiguration = runtimeConfiguration;
        // Runs the same empty checks as the setter, so a bad session or marketplace throws before
        // the pool or proxy exist.
        setSessionAndMarketplaceId(sessionId, marketplaceId);
        mCustomer = new CustomerInfo(directedId);
        // Two threads with an unbounded queue: extra tasks wait in the queue instead of starting
        // more threads.
        ExceptionLoggingThreadPoolExecutor executor = new ExceptionLoggingThreadPoolExecutor(2, 2, 30,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), mAttributes.getIdentifier());
        // Lets even the two core threads end after 30 idle seconds, so an idle client holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
        // This client is passed as the trigger listener, so refused triggers reach
        // notifyMismatchAllocation; the rate limiter sits in front of every service call.
        mProxy = new ServiceProxyGetAssignmentRateLimiter(
                new ServiceProxy(mAttributes, runtimeConfiguration, this), mAttributes.getIdentifier());
    }

    @Override
    public void setSessionAndMarketplaceId(String sessionId, String marketplaceId) throws IllegalArgumentException {
        checkNotEmpty(sessionId, "sessionId");
        checkNotEmpty(marketplaceId, "marketplaceId");
        mSession = new SessionInfo(sessionId, marketplaceId);
    }

    @Override
    public void setSessionId(String sessionId) throws IllegalArgumentException {
        // Keeps the current marketplace, so the new session id goes through the same empty checks.
        setSessionAndMarketplaceId(sessionId, mSession.getMarketplaceId());
    }

    @Override
    public void setMarketplaceId(String marketplaceId) throws IllegalArgumentException {
        setSessionAndMarketplaceId(mSession.getSessionId(), marketplaceId);
    }

    @Override
    public String getSession() {
        return mSession.getSessionId();
    }

    @Override
    public String getMarketplace() {
        return mSession.getMarketplaceId();
    }

    @Override
    public void setDirectedId(String directedId) {
        // Not checked: a null or empty directed id stands for a signed-out customer.
        mCustomer = new CustomerInfo(directedId);
    }

    @Override
    public String getDirectedId() {
        return mCustomer.getDirectedId();
    }

    @Override
    public IMobileWeblabClientAttributes getIMobileWeblabClientAttributes() {
        return mAttributes;
    }

    @Override
    public IMobileWeblabRuntimeConfiguration getIMobileWeblabRuntimeConfiguration() {
        return mRuntimeConfiguration;
    }

    @Override
    public void addWeblab(String weblabName, String treatment) throws IllegalArgumentException,
            TooManyRegisteredWeblabsException {
        mAttributes.addWeblab(weblabName, treatment);
    }

    /**
     * Forgets the assignments and locks of weblabs that are not registered.
     */
    @Override
    public Future<Boolean> cleanUpUnregisteredWeblabs() throws RejectedExecutionException {
        return mExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calling retainAll on the key set removes the matching entries from the map
                // itself; a lock set for a name that was never registered is dropped here too.
                mAssignments.keySet().retainAll(mAttributes.getWeblabs().keySet());
                mLocks.keySet().retainAll(mAttributes.getWeblabs().keySet());
                return true;
            }
        });
    }

    @Override
    public Future<Boolean> updateAsync() throws RejectedExecutionException {
        return mExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws MobileWeblabException {
                return update();
            }
        });
    }

    /**
     * Asks the service for every registered weblab's treatment; deactivated weblabs go back to
     * their registered treatment, and the platform weblabs' state takes their new assignments.
     */
    @Override
    public boolean update() throws MobileWeblabException {
        // The names are copied when the request starts, so a weblab added while the call runs
        // waits for the next update. If the proxy throws, the stored assignments stay as they
        // were.
        MobileWeblabGetTreatmentAssignmentResponse response = mProxy.getTreatmentAssignments(mSession, mCustomer,
                new ArrayList<>(mAttributes.getWeblabs().keySet()));
        mAssignments.putAll(response.getTreatmentAssignments());
        // Removal comes after putAll, so a weblab that is both assigned and deactivated ends up
        // with no entry. Example: A gets T1 and B is deactivated, so A maps to T1 and getWeblab(B)
        // falls back to B's registered treatment.
        mAssignments.keySet().removeAll(response.getDeactivatedWeblabs().keySet());
        for (PlatformWeblabs platformWeblab : PlatformWeblabs.values()) {
            // Reads the merged map, not just this response, so a platform weblab kept from an
            // earlier update is pushed again.
            TreatmentAssignment assignment = mAssignments.get(platformWeblab.getWeblabName());
            if (assignment != null) {
                PlatformWeblabsGlobalState.setWeblabTreatment(platformWeblab, assignment);
            }
        }
        Log.d(TAG, "Updated " + response.getTreatmentAssignments().size() + " assignments");
        return true;
    }

    /**
     * The weblab answers its lock, else the service's assignment, else its registered treatment.
     */
    @Override
    public IMobileWeblab getWeblab(String weblabName) throws IllegalArgumentException, IllegalStateException {
        checkNotEmpty(weblabName, "weblabName");
        String registeredTreatment = mAttributes.getWeblabs().get(weblabName);
        // Registration is checked before locks, so a locked weblab that is not registered still
        // throws.
        if (registeredTreatment == null) {
            MobileWeblabMetricTask.logErrorMetric(MobileWeblabMetricNames.WEBLAB_CLIENT_BASE_GET_WEBLAB_NOT_REGISTERED,
                    weblabName, mAttributes.getIdentifier());
            throw new IllegalArgumentException("Weblab " + weblabName + " is not registered");
        }
        TreatmentAssignment assignment;
        String lock = mLocks.get(weblabName);
        if (lock != null) {
            Date now = new Date();
            // Built fresh on each call with the current time; mayTrigger is false, so canTrigger()
            // is false for a locked weblab.
            assignment = new TreatmentAssignment(weblabName, lock, LOCKED_VERSION, now, now, false, now.getTime());
            assignment.setLocked(true);
        } else {
            assignment = mAssignments.get(weblabName);
            if (assignment == null) {
                assignment = new TreatmentAssignment(weblabName, registeredTreatment, DEFAULT_VERSION,
                        new Date(0), new Date(0), false, 0);
            }
        }
        // A new object each call, holding the session and customer current now; changing them
        // later does not reach weblabs already handed out.
        return new WeblabBase(assignment, mSession, mCustomer, mExecutor, mProxy, mAttributes.getIdentifier());
    }

    @Override
    public void lockWeblab(String weblabName, String treatment) throws IllegalStateException, IllegalArgumentException {
        checkNotEmpty(weblabName, "weblabName");
        checkNotEmpty(treatment, "treatment");
        // Replaces any earlier lock; the name need not be registered, but getWeblab uses the lock
        // only for a registered weblab.
        mLocks.put(weblabName, treatment);
    }

    @Override
    public void unlockWeblab(String weblabName) {
        checkNotEmpty(weblabName, "weblabName");
        mLocks.remove(weblabName);
    }

    @Override
    public boolean isWeblabLocked(String weblabName) {
        checkNotEmpty(weblabName, "weblabName");
        return mLocks.containsKey(weblabName);
    }

    /**
     * Takes the service's assignments that came with a refused trigger.
     */
    @Override
    public void notifyMismatchAllocation(SessionInfo sessionInfo, CustomerInfo customerInfo,
            Map<String, TreatmentAssignment> assignments) {
        // The session and customer arguments are not used. Each entry is stored under the
        // assignment's own weblab name, not its map key, whether or not that weblab is registered.
        for (TreatmentAssignment assignment : assignments.values()) {
            // An assignment without a treatment is skipped, so the stored one for that weblab, if
            // any, stays.
            if (assignment.getTreatment() != null) {
                mAssignments.put(assignment.getWeblabName(), assignment);
            }
        }
    }

    private static void checkNotEmpty(String value, String name) {
        // Only null and "" fail; a blank string such as " " passes.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " can't be null or empty");
        }
    }
}
