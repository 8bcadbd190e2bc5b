package com.amazon.weblab.mobile.service;

/**
 * One weblab's assignment as the service sent it.
 */
class ServiceAssignment {

    private final String mTreatment;
    private final String mVersion;
    private final boolean mMayTrigger;

    /**
     * @param treatment  the treatment, null for a deactivated weblab.
     * @param version    the assignment's version, may be null.
     * @param mayTrigger whether a trigger may be recorded.
     */
    ServiceAssignment(String treatment, String version, boolean mayTrigger) {
        // Never changes; when the service omits mayTrigger, ServiceResponse passes false, because
        // optBoolean defaults to false.
        mTreatment = treatment;
        mVersion = version;
        mMayTrigger = mayTrigger;
    }

    String getTreatment() {
        return mTreatment;
    }

    String getVersion() {
        return mVersion;
    }

    boolean getMayTrigger() {
        return mMayTrigger;
    }
}
