package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.concurrent.Future;

/**
 * A weblab's treatment together with the result of the trigger recorded for it.
 */
public class MobileWeblabTreatmentAndTriggerResult implements IMobileWeblabTreatmentAndTriggerResult {

    private final String mTreatment;
    /**
     * The treatment is known at once; the trigger's outcome comes later through this future, so
     * reading the treatment never waits on the service.
     */
    private final Future<MobileWeblabTriggerResult> mTriggerResult;

    /**
     * @param treatment     the treatment.
     * @param triggerResult the trigger's coming result.
     */
    public MobileWeblabTreatmentAndTriggerResult(String treatment, Future<MobileWeblabTriggerResult> triggerResult) {
        // Both values are kept as given; callers wait on the future only when they need the
        // trigger's outcome.
        mTreatment = treatment;
        mTriggerResult = triggerResult;
    }

    @Override
    public String getTreatment() {
        return mTreatment;
    }

    @Override
    public Future<MobileWeblabTriggerResult> getTriggerResult() {
        return mTriggerResult;
    }
}
