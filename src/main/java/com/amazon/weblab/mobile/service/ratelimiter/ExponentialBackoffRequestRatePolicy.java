package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;
import java.util.List;

/**
 * After failed requests, lets the next one through only once a wait has passed that doubles with
 * each failure in a row: 2 s after one, 4 s after two, up to 256 s after eight.
 */
class ExponentialBackoffRequestRatePolicy implements RequestRatePolicy {

    /**
     * Wait after one failure in a row; each further failure doubles it.
     */
    private static final long BASE_WAIT_MILLIS = 2_000;
    /**
     * Also the history size asked for, so at most 8 failures are counted and the wait tops out at
     * 2000 << 7 = 256000 ms.
     */
    private static final int MAX_FAILURES_COUNTED = 8;

    @Override
    public boolean allowRequest(SessionInfo session, CustomerInfo customer, Collection<String> activeWeblabs,
            RequestHistory requestHistoryEntries) {
        List<GetTreatmentAssignmentEntry> entries = requestHistoryEntries.getEntries();
        int failures = 0;
        // Counts failures from the newest call back, stopping at the first call that isn't one;
        // ERROR, INTERNAL_SERVER_ERROR, OK gives 2.
        while (failures < entries.size() && isFailure(entries.get(failures))) {
            failures++;
        }
        // The wait runs from when the newest call ended: 3 failures give 2000 << 2 = 8000 ms. No
        // failures lets the request through.
        return failures == 0 || SystemClock.elapsedRealtime() - entries.get(0).getElapsedRealtime()
                >= BASE_WAIT_MILLIS << (failures - 1);
    }

    @Override
    public boolean isPolicyApplicable(RequestHistory requestHistoryEntries) {
        List<GetTreatmentAssignmentEntry> entries = requestHistoryEntries.getEntries();
        return !entries.isEmpty() && isFailure(entries.get(0));
    }

    @Override
    public int historySizeRequired() {
        return MAX_FAILURES_COUNTED;
    }

    /**
     * Only these two statuses count as failures; any other status ends the run.
     */
    private static boolean isFailure(GetTreatmentAssignmentEntry entry) {
        return entry.getStatus() == ServiceCallStatus.ERROR
                || entry.getStatus() == ServiceCallStatus.INTERNAL_SERVER_ERROR;
    }
}
