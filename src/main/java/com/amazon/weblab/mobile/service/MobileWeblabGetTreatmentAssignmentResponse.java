package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;

/**
 * The service's answer to a treatment request: the weblabs with a treatment, and the deactivated
 * ones, which get an assignment only once a fallback treatment is known.
 */
public class MobileWeblabGetTreatmentAssignmentResponse {

    /**
     * Builds the assignment of a deactivated weblab from a fallback treatment.
     */
    public interface DeactivatedTreatmentAssignmentBuilder {

        /**
         * @param treatment the fallback treatment.
         * @return the weblab's assignment with that treatment.
         */
        TreatmentAssignment build(String treatment);
    }

    private final Map<String, TreatmentAssignment> mTreatmentAssignments;
    /**
     * A builder is called only once a fallback treatment is known. The client's update() reads
     * only the keys here and drops those weblabs' stored assignments.
     */
    private final Map<String, DeactivatedTreatmentAssignmentBuilder> mDeactivatedWeblabs;

    /**
     * @param treatmentAssignments the assignments by weblab name (kept, not copied).
     * @param deactivatedWeblabs   the deactivated weblabs' builders by weblab name.
     */
    public MobileWeblabGetTreatmentAssignmentResponse(Map<String, TreatmentAssignment> treatmentAssignments,
            Map<String, DeactivatedTreatmentAssignmentBuilder> deactivatedWeblabs) {
        // Both maps are kept by reference, so later changes to them show through the getters;
        // callers iterating one must not change it meanwhile.
        mTreatmentAssignments = treatmentAssignments;
        mDeactivatedWeblabs = deactivatedWeblabs;
    }

    /**
     * @return the assignments by weblab name.
     */
    public Map<String, TreatmentAssignment> getTreatmentAssignments() {
        return mTreatmentAssignments;
    }

    /**
     * @return the deactivated weblabs' builders by weblab name.
     */
    public Map<String, DeactivatedTreatmentAssignmentBuilder> getDeactivatedWeblabs() {
        return mDeactivatedWeblabs;
    }
}
