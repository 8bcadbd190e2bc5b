package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.concurrent.Future;

/**
 * A weblab's treatment together with the result of the trigger recorded for it.
 */
public interface IMobileWeblabTreatmentAndTriggerResult {

    /**
     * @return the treatment.
     */
    String getTreatment();

    /**
     * @return the trigger's result once it is known.
     */
    Future<MobileWeblabTriggerResult> getTriggerResult();
}
