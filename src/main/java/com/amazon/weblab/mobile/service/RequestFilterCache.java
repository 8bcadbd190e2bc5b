package com.amazon.weblab.mobile.service;

import android.os.SystemClock;

import com.amazon.weblab.mobile.MobileWeblabMetricNames;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the triggers the service accepted, for the filtering period, so that a repeat of one
 * is not sent again.
 */
class RequestFilterCache {

    private final String mClientId;
    /** Accepted triggers and the elapsed-realtime at which each is forgotten. */
    private final Map<String, Long> mExpiries = new ConcurrentHashMap<>();

    RequestFilterCache(String clientId) {
        mClientId = clientId;
    }

    /**
     * @return true if the same trigger was accepted within the filtering period.
     */
    boolean isCacheHit(SessionInfo sessionInfo, CustomerInfo customerInfo, TreatmentAssignment treatment) {
        // elapsedRealtime never goes back and keeps counting through sleep, so changing the wall
        // clock neither lengthens nor shortens the filtering period.
        final long now = SystemClock.elapsedRealtime();
        // Expired entries are purged on every lookup, so only live entries are ever matched; an
        // expiry equal to now counts as expired.
        for (Iterator<Long> expiries = mExpiries.values().iterator(); expiries.hasNext(); ) {
            if (expiries.next() <= now) {
                expiries.remove();
                MobileWeblabMetricTask.logMetric(MobileWeblabMetricNames.REQUEST_FILTER_CACHE_ON_REMOVAL, mClientId);
            }
        }
        return mExpiries.containsKey(key(sessionInfo, customerInfo, treatment));
    }

    /**
     * Remembers an accepted trigger for the filtering period.
     */
    void addTriggerRequest(SessionInfo sessionInfo, CustomerInfo customerInfo, TreatmentAssignment treatment) {
        mExpiries.put(key(sessionInfo, customerInfo, treatment), SystemClock.elapsedRealtime()
                + PlatformWeblabsGlobalState.getFilteringDurationInMinutes() * 60_000L);
        MobileWeblabMetricTask.logMetric(MobileWeblabMetricNames.REQUEST_FILTER_CACHE_ADD_TRIGGER_REQUEST, mClientId);
    }

    private static String key(SessionInfo sessionInfo, CustomerInfo customerInfo, TreatmentAssignment treatment) {
        // Fields are joined by newlines. A null customer and a null directed id both become the
        // text "null", so they match each other; a null version does too.
        return sessionInfo.getSessionId() + '\n' + sessionInfo.getMarketplaceId() + '\n'
                + (customerInfo == null ? null : customerInfo.getDirectedId()) + '\n'
                + treatment.getWeblabName() + '\n' + treatment.getTreatment() + '\n' + treatment.getVersion();
    }
}
