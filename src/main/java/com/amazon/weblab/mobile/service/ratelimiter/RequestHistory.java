package com.amazon.weblab.mobile.service.ratelimiter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The most recent treatment requests, at most a given number.
 */
class RequestHistory {

    private final int mMaxSize;
    private final LinkedList<GetTreatmentAssignmentEntry> mEntries = new LinkedList<>();

    /**
     * @param maxSize how many requests are kept.
     */
    RequestHistory(int maxSize) {
        mMaxSize = maxSize;
    }

    /**
     * Adds a request, forgetting the oldest when full.
     */
    synchronized void addEntry(GetTreatmentAssignmentEntry entry) {
        // Newest goes first, so index 0 is always the latest call, which the policies read.
        mEntries.addFirst(entry);
        // A loop rather than one removal, so a maxSize of 0 or less keeps nothing.
        while (mEntries.size() > mMaxSize) {
            mEntries.removeLast();
        }
    }

    /**
     * @return the kept requests, newest first.
     */
    synchronized List<GetTreatmentAssignmentEntry> getEntries() {
        // A copy, so callers can read it outside the lock while calls are added.
        return new ArrayList<>(mEntries);
    }
}
