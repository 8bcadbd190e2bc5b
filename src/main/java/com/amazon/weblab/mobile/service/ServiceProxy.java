package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * This class represents a Mobile Weblab Service proxy, it
 * will abstract the service response into treatment assignments.
 * 
 * It will also determine to the base path based on marketplace in 
 * sessionInfo, the customer will not be able to decide which endpoints
 * to connect.
 */
public class ServiceProxy implements IServiceProxy {
    private MobileWeblabServiceEndpoint mEndpointType;
    private ITriggerRequestListener mListener;
    private BasePathProvider mBasePathProvider;
    private RequestFilterCache mRequestFilterCache;
    private ServiceClient mClient;
    private IMobileWeblabClientAttributes mAttributes;
    private Interval mDefaultTtl;
    
    /**
     * Validates every dependency read later, including the weblab map and TTL, so later calls can
     * dereference them without checks. The identifier from attr tags both the cache and the
     * client.
     */
    public ServiceProxy(IMobileWeblabClientAttributes attr,
            IMobileWeblabRuntimeConfiguration runtimeConf,
            ITriggerRequestListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(
                    "listener can't be null.");
        }
        
        if (attr == null) {
            throw new IllegalArgumentException("attr can't be null.");
        }
        
        if (attr.getWeblabs() == null) {
            throw new IllegalArgumentException("weblab map in attr can't be null.");
        }
        
        if (runtimeConf == null) {
            throw new IllegalArgumentException("runtimeConf can't be null.");
        }
        
        if (runtimeConf.getTtl() == null) {
            throw new IllegalArgumentException("ttl in runtimeConf can't be null.");
        }
        
        if (runtimeConf.getEndpoint() == null) {
            throw new IllegalArgumentException("endpoint in runtimeConf can't be null.");
        }
        
        mListener = listener;
        mAttributes = attr;
        mDefaultTtl = runtimeConf.getTtl();
        mEndpointType = runtimeConf.getEndpoint();
        mRequestFilterCache = new RequestFilterCache(
                mAttributes.getIdentifier());
        mBasePathProvider = new BasePathProvider();
        mClient = new ServiceClient(runtimeConf.getNetworkRetries(), 
                mAttributes.getIdentifier());
    }
    
    /**
     * Create a TreatmentAssignment instance from parameters.
     * 
     * @param weblab
     *            Weblab name.
     * @param treatment
     *            Treatment value.
     * @param version
     *            Version name.
     * @param modifiedDate
     *            The modification date.
     * @param suggestedExpiration
     *            The suggested expiration date.
     * @param mayTrigger
     *            Whether should record trigger.
     * @return the created TreatmentAssignment.
     */
    private static TreatmentAssignment createTreatmentAssignment(
            String weblab, String treatment, String version,
            Date modifiedDate, Date suggestedExpiration, boolean mayTrigger) {
        return new TreatmentAssignment(weblab, treatment, version,
                modifiedDate, suggestedExpiration, mayTrigger, 0);
    }
    
    /**
     * Build the treatment assignment response for the requested weblabs found in the
     * returned assignment map. Weblabs without a resolved treatment are tracked as
     * deactivated treatment assignments instead of being put in the treatment map.
     * 
     * @param weblabs
     *            Weblabs customer try to get.
     * @param serviceAssignmentMap
     *            The map of assignments returned by the weblab service.
     * @param ttl
     *            Ttl returned by the service; the runtime configuration ttl is used when null.
     * @return a response holding treatment assignments and deactivated weblabs.
     * @throws MobileWeblabException
     *             If any unexpected exception happens.
     */
    private MobileWeblabGetTreatmentAssignmentResponse constructTreatmentMap(
                                final Collection<String> weblabs,
                                final Map<String, ServiceAssignment> serviceAssignmentMap,
                                final Interval ttl)
                                        throws MobileWeblabException {
        // Expiration is the local time plus the TTL. For example, a one-hour TTL with modification
        // at t gives an expiration of t + 3,600,000 ms. The service's TTL wins over the configured
        // default whenever it is present.
        final Interval assignedTtl = ttl == null ? mDefaultTtl : ttl;
        final Date dateModified = Calendar.getInstance().getTime();
        final Date dateExpiration = new Date(
                dateModified.getTime() + assignedTtl.convertTo(TimeUnit.MILLISECONDS));
        final Map<String, TreatmentAssignment> treatmentAssignmentMap = new HashMap<String, TreatmentAssignment>(
                serviceAssignmentMap.size());
        
        Map<String, MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder> deactivatedTreatmentAssignments
            = new HashMap<>();
        
        // Only requested weblabs are considered. Ones the service returned but nobody asked for
        // are dropped, and requested ones missing from the reply produce no entry at all.
        for (String weblab : weblabs) {           
            if (!serviceAssignmentMap.containsKey(weblab)) {
                continue;
            }
            ServiceAssignment serviceAssignment = serviceAssignmentMap.get(weblab);
            String version = serviceAssignment.getVersion();
            String treatment = serviceAssignment.getTreatment();
            
            // Determine whether the treatment is default or locked.
            if (treatment == null || version == null) {
                if (treatment == null) {
                    version = "com.amazon.weblab.mobile.version.Default";
                } else {
                    version = "com.amazon.weblab.mobile.version.Locked";
                }
            }
            
            // Fall back to the attributes weblabs only when the DWR cache fix is disabled
            if (!PlatformWeblabsGlobalState.isDWRCacheFixEnabled()) {
                if (treatment == null) {
                    treatment = mAttributes.getWeblabs().get(weblab);
                }
            }
            
            // Only assignments with a resolved treatment are put in the returned treatment map.
            if (treatment != null) {
                // mayTrigger will be determined by whether or not trigger eligible.
                boolean mayTrigger = serviceAssignment.getMayTrigger();
                TreatmentAssignment treatmentAssignment = createTreatmentAssignment(
                        weblab, treatment, version,
                        dateModified, dateExpiration, mayTrigger);
                treatmentAssignmentMap.put(weblab, treatmentAssignment);
            } else {
                // We just track deactivated treatments for future lookups and don't put in a treatment assignment map for this.
                deactivatedTreatmentAssignments.put(
                        weblab, 
                        new DeactivatedTreatmentAssignmentBuilder(weblab, dateModified, dateExpiration));
            }
        }
        
        return new MobileWeblabGetTreatmentAssignmentResponse(
                treatmentAssignmentMap, deactivatedTreatmentAssignments);
    }
    
    /**
     * Get treatment assignments based on specified weblabs.
     * 
     * @param sessionInfo
     *            Session information, sent to the service.
     * @param customerInfo
     *            Information about customers.
     * @param weblabs
     *            Collection of weblabs to get treatments for.
     * @return the treatments for specified weblabs.
     * @throws MobileWeblabException
     *             If any unexpected exception happens.
     */
    @Override
    public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(
            SessionInfo sessionInfo, CustomerInfo customerInfo, 
            Collection<String> weblabs) throws MobileWeblabException {
        // An empty request returns empty maps without contacting the service or checking
        // sessionInfo, so a null sessionInfo is accepted here. A null collection is not.
        if (weblabs.isEmpty()) {
            return new MobileWeblabGetTreatmentAssignmentResponse(Collections
                    .<String, TreatmentAssignment> emptyMap(),
                    Collections
                        .<String, MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder> emptyMap());
        } else {
            if (sessionInfo == null) {
                throw new IllegalArgumentException(
                        "sessionInfo can't be null.");
            }
            
            // Determine what is the target base path based on marketplace id.
            // And then create the service request from data passed in by 
            // customer.
            String basePath = mBasePathProvider.getBasePath(
                    sessionInfo.getMarketplaceId(), mEndpointType);
            
            AssignmentsServiceRequest request = new AssignmentsServiceRequest(
                    mAttributes, sessionInfo, customerInfo, weblabs);
            try {
                // Fire the service request.
                double timerValue = System.currentTimeMillis();
                ServiceResponse serviceResponse = mClient.invoke(
                        basePath, request);
                timerValue = System.currentTimeMillis() - timerValue;
                
                // If there's no assignments retrieved or it is null. Throw an
                // Exception.
                Map<String, ServiceAssignment> assignmentMap = serviceResponse
                        .getAssignments();
                // A reply with no assignments is treated as a failure rather than an empty result,
                // because at least one weblab was requested.
                if (assignmentMap == null || assignmentMap.isEmpty()) {
                    String errorMessage = "Service doesn't return assignments.";
                    MobileWeblabMetricTask.logErrorMetric(
                        "ServiceProxyGetTreatmentAssignmentsNullOrEmptyFailure",
                        errorMessage, mAttributes.getIdentifier());
                    throw new MobileWeblabException(errorMessage);
                }
                
                // Otherwise, extract assignment information from 
                // service response and return.
                MobileWeblabMetricTask.logMetric(
                        "ServiceProxyGetTreatmentAssignmentsSuccess",
                        mAttributes.getIdentifier());
                if (PlatformWeblabsGlobalState.isMlsVsDcmTestEnabled()) {
                    MobileWeblabMetricTask.logHighPriorityMetric("ServiceProxyGetTreatmentAssignmentsSuccessDcm",
                                                                 mAttributes.getIdentifier(), 1);
                }
                MobileWeblabMetricTask.logTimerMetric(
                        "ServiceProxyGetTreatmentAssignmentsInvokeTime",
                        timerValue, mAttributes.getIdentifier());
                return constructTreatmentMap(weblabs,
                        assignmentMap, serviceResponse.getTtl());
            } catch (IOException e) {
                MobileWeblabMetricTask.logErrorMetric(
                        "ServiceProxyGetTreatmentAssignmentsFailure", e.getMessage(),
                        mAttributes.getIdentifier());
                throw new MobileWeblabException(e);
            }
        }
    }
    
    /**
     * Record a trigger for a assignment.
     * 
     * @param treatment
     *            A treatment assignment instance.
     * @param sessionInfo
     *            Session information, sent to the service.
     * @param customerInfo
     *            Information about customers.
     * @return whether the treatment was accepted by backend service.
     * @throws MobileWeblabException
     *             If any unexpected exception happens.
     */
    @Override
    public MobileWeblabTriggerResult recordTrigger(TreatmentAssignment treatment,
    		SessionInfo sessionInfo, CustomerInfo customerInfo)
    				throws MobileWeblabException {
        if (treatment == null) {
            throw new IllegalArgumentException("treatment can't be null.");
        }
        if (sessionInfo == null) {
            throw new IllegalArgumentException("sessionInfo can't be null.");
        }
        MobileWeblabTriggerResult result;
        // A trigger already accepted for this session, customer and treatment is reported as
        // SUCCESSFUL without a service call.
        if (mRequestFilterCache.isCacheHit(
                sessionInfo, customerInfo, treatment)) {
        	MobileWeblabMetricTask.logMetric(
                "ServiceProxyRecordTriggerDiscardTrigger", 
                mAttributes.getIdentifier());
            result = MobileWeblabTriggerResult.SUCCESSFUL;
        } else {
            result = recordTriggerImpl(treatment, sessionInfo, customerInfo);
            // Check whether the result was successful or not, we will cache the
            // trigger if its result is success.
            if (result == MobileWeblabTriggerResult.SUCCESSFUL) {
                mRequestFilterCache.addTriggerRequest(
	                sessionInfo, customerInfo, treatment);
            }
			// Also trigger any additional treatments provided by the platform layer.
			List<TreatmentAssignment> platformExperiments =
					PlatformWeblabsGlobalState.getTreatmentsToTrigger();
			// Platform treatments are triggered on every uncached call, whatever the main result.
			// Their results are ignored and they are not cached, but an exception from one still
			// propagates.
			if (platformExperiments != null) {
				for (TreatmentAssignment t : platformExperiments) {
					recordTriggerImpl(t, sessionInfo, customerInfo);
				}
			}
        }
        return result;
    }
    
    /** 
     * Builds the treatment assignment map handed to the listener on an allocation mismatch.
     * When the DWR cache fix is enabled, deactivated weblabs are added back using the
     * attributes weblab treatments and flagged as ineligible for trigger.
     * @param fullServiceGetResponse the response built from the mismatch allocation service reply.
     * @return a constructed map for firing a trigger against.
     */
    private Map<String, TreatmentAssignment> constructRecordTriggerMap(
    		MobileWeblabGetTreatmentAssignmentResponse fullServiceGetResponse) {
		Map<String, TreatmentAssignment> treatmentAssignmentMap;
		// The map comes from the response and is changed in place when the fix is enabled.
		if(!PlatformWeblabsGlobalState.isDWRCacheFixEnabled()) {
		    treatmentAssignmentMap = 
                    fullServiceGetResponse.getTreatmentAssignments();
		} else {
		    // Deactivated weblabs are not in the treatment assignment map, so add them back
		    // from their builders.
            treatmentAssignmentMap = 
                    fullServiceGetResponse.getTreatmentAssignments();
            Map<String, MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder> 
            deactivatedTreatmentAssignmentBuilderMap = fullServiceGetResponse.getDeactivatedWeblabs();
            for(Map.Entry<String, MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder> entry : 
                    deactivatedTreatmentAssignmentBuilderMap.entrySet()) {
                // The fallback treatment is whatever the attributes map holds for the weblab,
                // which may be null. The rebuilt entry is always marked as unable to trigger.
                treatmentAssignmentMap.put(entry.getKey(), entry.getValue().build(
                        mAttributes.getWeblabs().get(entry.getKey())));
            }
		}
		return treatmentAssignmentMap;
    }
    
    /**
     * Triggers a real trigger call to the Mobile Weblabs service without any filtering occurring before doing so.
     * @param treatment the treatment to trigger
     * @param sessionInfo the session info used for the request.
     * @param customerInfo the customer info to be used for the request.
     * @return a trigger result response according to whether the service deemed it eligble for trigger.
     * @throws MobileWeblabException any service request excdeptions will be captured.
     */
    private MobileWeblabTriggerResult recordTriggerImpl(TreatmentAssignment treatment,
                                                        SessionInfo sessionInfo,
                                                        CustomerInfo customerInfo) throws MobileWeblabException {
        String basePath = mBasePathProvider.getBasePath(
            sessionInfo.getMarketplaceId(), mEndpointType);
        
        TriggersServiceRequest request = new TriggersServiceRequest(
            mAttributes, sessionInfo, customerInfo,
            Collections.singleton(treatment));
        try {
            // Fire the service request.
            double timerValue = System.currentTimeMillis();
            ServiceResponse response = mClient.invoke(basePath, request);
            timerValue = System.currentTimeMillis() - timerValue;
            
            // An assignment for the triggered weblab in the response means the
            // service rejected the trigger for an allocation mismatch.
            MobileWeblabTriggerResult result;
            // A trigger counts as successful exactly when the reply holds no assignment for this
            // weblab, so an empty reply means success.
            if (response.getAssignments().containsKey(treatment.getWeblabName())) {
                result = MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH;
            } else {
                result = MobileWeblabTriggerResult.SUCCESSFUL;
            }
            
            // On a mismatched allocation, notify the listener with the
            // treatment assignment built from the service reply.
            if (result == MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH) {
                // The listener gets the assignment rebuilt from the reply, with the reply's TTL,
                // for this single weblab only.
                mListener.notifyMismatchAllocation(sessionInfo, customerInfo,
                        constructRecordTriggerMap(constructTreatmentMap(Collections
                            .singleton(treatment.getWeblabName()),
                            response.getAssignments(), response.getTtl())));
                MobileWeblabMetricTask.logMetric(
                    "ServiceProxyRecordTriggerAllocationMismatch",
                    mAttributes.getIdentifier());
                MobileWeblabMetricTask.logTimerMetric(
                    "ServiceProxyRecordTriggerInvokeTime",
                    timerValue, mAttributes.getIdentifier());
            } else {
                MobileWeblabMetricTask.logMetric(
                    "ServiceProxyRecordTriggerSuccess",
                    mAttributes.getIdentifier());
                MobileWeblabMetricTask.logTimerMetric(
                    "ServiceProxyRecordTriggerInvokeTime",
                    timerValue, mAttributes.getIdentifier());
            }
            return result;
        } catch (IOException e) {
        	MobileWeblabMetricTask.logErrorMetric(
                "ServiceProxyRecordTriggerFailure", e.getMessage(), 
                mAttributes.getIdentifier());
            throw new MobileWeblabException(e);
        } catch (UriTooLongException utie) {
	       	MobileWeblabMetricTask.logErrorMetric(
                "ServiceProxyRecordTriggerFailureURITooLong", utie.getMessage(), 
                mAttributes.getIdentifier());
	       	throw new MobileWeblabException(utie);
        }
    }
    
    /**
     * Records a treatment assignment which the service has reported as deactivated, so it
     * can later be rebuilt from a fallback treatment value as ineligible for trigger.
     */
    private static class DeactivatedTreatmentAssignmentBuilder
            implements MobileWeblabGetTreatmentAssignmentResponse.DeactivatedTreatmentAssignmentBuilder {
        private final Date mDateModified;
        private final Date mDateExpiration;
        private final String mWeblabName;
        
        /**
         * Keeps the same dates the active assignments got in the same response, so rebuilt entries
         * expire with them.
         */
        public DeactivatedTreatmentAssignmentBuilder (String weblabName, Date dateModified, Date dateExpiration) {
            mDateModified = dateModified;
            mDateExpiration = dateExpiration;
            mWeblabName = weblabName;
        }
        
        /**
         * Create a treatment assignment to be added into treatment assignment map.
         */
        @Override
        public TreatmentAssignment build(String treatmentValue) {
            // Always uses the Default version and sets mayTrigger to false, whatever the original
            // reply held.
            return createTreatmentAssignment(
                    mWeblabName, treatmentValue, "com.amazon.weblab.mobile.version.Default", mDateModified, 
                    mDateExpiration, false);
        }
    }
}
