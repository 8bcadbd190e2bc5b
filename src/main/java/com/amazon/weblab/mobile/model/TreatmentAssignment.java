package com.amazon.weblab.mobile.model;

import java.util.Date;

/**
 * The treatment a weblab is assigned, with its version, dates and whether it may be triggered.
 */
public class TreatmentAssignment {

    private final String mWeblabName;
    private final String mTreatment;
    private final String mVersion;
    private final Date mDateModified;
    private final Date mSuggestedExpiration;
    /**
     * The client's locked and default assignments set this false, so no trigger goes to the
     * service for them.
     */
    private final boolean mMayTrigger;
    /**
     * 0 means unknown, as in the client's default assignments; locked ones carry the time they
     * were built.
     */
    private final long mCreatedMillis;
    /**
     * The only mutable field and not a constructor argument, so set it right after building;
     * volatile so setLocked on one thread is seen by isLocked on another.
     */
    private volatile boolean mLocked;

    /**
     * @param weblabName          the weblab's name.
     * @param treatment           the assigned treatment.
     * @param version             the assignment's version.
     * @param dateModified        when the assignment was made.
     * @param suggestedExpiration when the assignment should be asked for again.
     * @param mayTrigger          whether a trigger may be recorded for it.
     * @param createdMillis       when this object was made locally, 0 if not known.
     */
    public TreatmentAssignment(String weblabName, String treatment, String version, Date dateModified,
            Date suggestedExpiration, boolean mayTrigger, long createdMillis) {
        mWeblabName = weblabName;
        mTreatment = treatment;
        mVersion = version;
        mDateModified = dateModified;
        mSuggestedExpiration = suggestedExpiration;
        mMayTrigger = mayTrigger;
        mCreatedMillis = createdMillis;
    }

    /**
     * @return the weblab's name.
     */
    public String getWeblabName() {
        return mWeblabName;
    }

    /**
     * @return the assigned treatment.
     */
    public String getTreatment() {
        return mTreatment;
    }

    /**
     * @return the assignment's version.
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * @return true if a trigger may be recorded with the service for this assignment.
     */
    public boolean canTrigger() {
        return mMayTrigger;
    }

    /**
     * @return true if the treatment is locked on this device.
     */
    public boolean isLocked() {
        return mLocked;
    }

    /**
     * @param locked whether the treatment is locked on this device.
     */
    public void setLocked(boolean locked) {
        mLocked = locked;
    }
}
