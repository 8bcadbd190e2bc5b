package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * One weblab as the client hands it out: its name, its treatment and its trigger.
 */
public interface IMobileWeblab {

    /**
     * @return the weblab's name.
     */
    String getName();

    /**
     * Records that the customer met this weblab's treatment, in the background.
     *
     * @return the trigger's result once it is known.
     * @throws RejectedExecutionException if the client can't take the task.
     */
    Future<MobileWeblabTriggerResult> recordTrigger() throws RejectedExecutionException;

    /**
     * @return the treatment to show, e.g. "C" or "T1".
     */
    String getTreatmentAssignment();

    /**
     * Reads the treatment and records its trigger.
     *
     * @return the treatment and the trigger's coming result.
     * @throws RejectedExecutionException if the client can't take the task.
     */
    IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() throws RejectedExecutionException;
}
