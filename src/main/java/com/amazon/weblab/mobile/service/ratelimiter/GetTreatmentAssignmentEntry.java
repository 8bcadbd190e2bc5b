package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;

/**
 * One treatment request made to the service: how it ended and when (the policies look at nothing
 * else of it).
 */
class GetTreatmentAssignmentEntry {

    private final ServiceCallStatus mStatus;
    /**
     * Same clock as SystemClock.elapsedRealtime(), which the policies subtract it from; it keeps
     * counting through deep sleep and ignores wall-clock changes.
     */
    private final long mElapsedRealtime;

    /**
     * @param elapsedRealtime when the call ended, in {@link android.os.SystemClock#elapsedRealtime()}.
     */
    GetTreatmentAssignmentEntry(SessionInfo session, CustomerInfo customer, Collection<String> weblabs,
            ServiceCallStatus status, long elapsedRealtime) {
        mStatus = status;
        mElapsedRealtime = elapsedRealtime;
    }

    ServiceCallStatus getStatus() {
        return mStatus;
    }

    long getElapsedRealtime() {
        return mElapsedRealtime;
    }
}
