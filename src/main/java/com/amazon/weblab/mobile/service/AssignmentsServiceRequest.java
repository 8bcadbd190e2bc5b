/*
 * Builds the JSON body of a treatment request from weblab names; the base request does the rest of
 * the call.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.MobileWeblabMetricNames;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Asks the service for weblabs' treatments; the payload is {"weblabs": ["WEBLAB_1", ...]}.
 */
class AssignmentsServiceRequest extends ServiceRequest {

    private final Collection<String> mWeblabs;

    AssignmentsServiceRequest(IMobileWeblabClientAttributes attributes, SessionInfo sessionInfo,
            CustomerInfo customerInfo, Collection<String> weblabs) {
        super(attributes, sessionInfo, customerInfo);
        // The collection is kept as given and read only when the payload is built.
        mWeblabs = weblabs;
    }

    @Override
    String constructPayload() throws MobileWeblabException {
        try {
            // The names go into the array in the collection's iteration order; an empty collection
            // gives {"weblabs":[]}.
            return new JSONObject().put("weblabs", new JSONArray(mWeblabs)).toString();
        } catch (JSONException e) {
            // The encoding failure is logged as an error metric, then rethrown as the client's
            // checked exception.
            MobileWeblabMetricTask.logErrorMetric(MobileWeblabMetricNames.SERVICE_REQUEST_JSON_ENCODING_EXCEPTION,
                    e.getMessage(), mClientIdentifier);
            throw new MobileWeblabException(e);
        }
    }
}
