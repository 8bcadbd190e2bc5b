package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;

import java.util.Collection;

/**
 * A rule on when treatment requests may go to the service, chosen from the recent calls.
 */
interface RequestRatePolicy {

    /**
     * @return true if the request may go to the service now.
     */
    boolean allowRequest(SessionInfo session, CustomerInfo customer, Collection<String> activeWeblabs,
            RequestHistory requestHistoryEntries);

    /**
     * @return true if this policy should rule after the recent calls.
     */
    boolean isPolicyApplicable(RequestHistory requestHistoryEntries);

    /**
     * @return how many recent calls the policy looks at.
     */
    int historySizeRequired();
}
