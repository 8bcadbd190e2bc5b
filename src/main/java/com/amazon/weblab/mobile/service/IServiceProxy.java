package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Collection;

/**
 * The weblab service as the client sees it: treatment assignments and triggers.
 */
public interface IServiceProxy {

    /**
     * @param sessionInfo  the session and marketplace.
     * @param customerInfo the customer.
     * @param weblabs      the weblabs to get treatments for.
     * @return the weblabs' assignments.
     * @throws MobileWeblabException if the call was refused or failed.
     */
    MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(SessionInfo sessionInfo,
            CustomerInfo customerInfo, Collection<String> weblabs) throws MobileWeblabException;

    /**
     * @param treatment    the assignment met.
     * @param sessionInfo  the session and marketplace.
     * @param customerInfo the customer.
     * @return what the service made of the trigger.
     * @throws MobileWeblabException if the call failed.
     */
    MobileWeblabTriggerResult recordTrigger(TreatmentAssignment treatment, SessionInfo sessionInfo,
            CustomerInfo customerInfo) throws MobileWeblabException;
}
