/*
 * Blocks treatment requests for a fixed wait after the newest recorded call came back THROTTLED.
 * isPolicyApplicable decides from the newest entry alone whether this policy rules, and
 * allowRequest then measures the time since that entry on the elapsed-realtime clock, which
 * wall-clock changes do not move.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;
import java.util.List;

/**
 * After the service throttled the last request, lets no request through until a minute has passed.
 */
class ThrottledRequestRatePolicy implements RequestRatePolicy {

    /**
     * Sixty seconds, so a throttled call recorded at elapsed time 10_000 lets requests through
     * again from 70_000 on.
     */
    static final long WAIT_MILLIS = 60_000;

    @Override
    public boolean allowRequest(SessionInfo session, CustomerInfo customer, Collection<String> activeWeblabs,
            RequestHistory requestHistoryEntries) {
        List<GetTreatmentAssignmentEntry> entries = requestHistoryEntries.getEntries();
        // An empty history never blocks, and it also keeps get(0) from being reached with no
        // entry.
        return entries.isEmpty()
                || SystemClock.elapsedRealtime() - entries.get(0).getElapsedRealtime() >= WAIT_MILLIS;
    }

    @Override
    public boolean isPolicyApplicable(RequestHistory requestHistoryEntries) {
        List<GetTreatmentAssignmentEntry> entries = requestHistoryEntries.getEntries();
        return !entries.isEmpty() && entries.get(0).getStatus() == ServiceCallStatus.THROTTLED;
    }

    @Override
    public int historySizeRequired() {
        // Only the newest call is looked at, so one kept entry is enough.
        return 1;
    }
}
