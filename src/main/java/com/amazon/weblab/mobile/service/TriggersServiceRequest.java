/*
 * Builds the JSON body that records triggers for assignments, one array entry per assignment; the
 * base request does the rest of the call.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.MobileWeblabMetricNames;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Records triggers with the service; the payload is
 * {"triggers": [{"weblab": "WEBLAB_1", "treatment": "T1", "version": "4"}, ...]}.
 */
class TriggersServiceRequest extends ServiceRequest {

    private final Collection<TreatmentAssignment> mTreatments;

    TriggersServiceRequest(IMobileWeblabClientAttributes attributes, SessionInfo sessionInfo,
            CustomerInfo customerInfo, Collection<TreatmentAssignment> treatments) {
        super(attributes, sessionInfo, customerInfo);
        // The collection is kept as given and read only when the payload is built.
        mTreatments = treatments;
    }

    @Override
    String constructPayload() throws MobileWeblabException {
        try {
            JSONArray triggers = new JSONArray();
            // One object per assignment in iteration order; an empty collection gives
            // {"triggers":[]}.
            for (TreatmentAssignment treatment : mTreatments) {
                // With org.json, putting a null value removes the key, so a null treatment or
                // version leaves that field out of the entry instead of writing null.
                triggers.put(new JSONObject()
                        .put("weblab", treatment.getWeblabName())
                        .put("treatment", treatment.getTreatment())
                        .put("version", treatment.getVersion()));
            }
            return new JSONObject().put("triggers", triggers).toString();
        } catch (JSONException e) {
            // Logs the encoding failure as an error metric before wrapping it, so callers see only
            // the client's checked exception.
            MobileWeblabMetricTask.logErrorMetric(MobileWeblabMetricNames.SERVICE_REQUEST_JSON_ENCODING_EXCEPTION,
                    e.getMessage(), mClientIdentifier);
            throw new MobileWeblabException(e);
        }
    }
}
