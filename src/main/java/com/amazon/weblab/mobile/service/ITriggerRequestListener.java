package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;

/**
 * Hears what the service says when it refuses a trigger.
 */
public interface ITriggerRequestListener {

    /**
     * The service holds other assignments than the ones triggered.
     *
     * @param sessionInfo  the trigger's session.
     * @param customerInfo the trigger's customer.
     * @param assignments  the service's assignments by weblab name.
     */
    void notifyMismatchAllocation(SessionInfo sessionInfo, CustomerInfo customerInfo,
            Map<String, TreatmentAssignment> assignments);
}
