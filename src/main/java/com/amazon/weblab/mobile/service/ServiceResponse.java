package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.MobileWeblabMetricNames;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.settings.Interval;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The service's answer, read from its JSON:
 * {"ttl": seconds, "assignments": {"WEBLAB_1": {"treatment": "T1", "version": "4", "mayTrigger": true}}}.
 * A weblab without a treatment is deactivated.
 */
class ServiceResponse {

    private final Map<String, ServiceAssignment> mAssignments;
    private final Interval mTtl;

    /**
     * Used only for the empty answer, which has no TTL.
     */
    private ServiceResponse(Map<String, ServiceAssignment> assignments, Interval ttl) {
        mAssignments = assignments;
        mTtl = ttl;
    }

    /**
     * @param headers  the answer's headers.
     * @param payload  the answer's JSON.
     * @param clientId the weblab client's identifier, for metrics.
     * @throws IOException if the payload isn't the service's JSON.
     */
    ServiceResponse(Map<String, List<String>> headers, String payload, String clientId) throws IOException {
        try {
            JSONObject json = new JSONObject(payload);
            // The TTL is in seconds, so "ttl": 3600 means one hour. A missing ttl gives null; a
            // ttl that isn't a number throws and becomes an IOException.
            mTtl = json.has("ttl") ? new Interval(json.getLong("ttl"), TimeUnit.SECONDS) : null;
            mAssignments = new HashMap<>();
            JSONObject assignments = json.optJSONObject("assignments");
            // A missing or non-object "assignments" yields no assignments rather than an error.
            Iterator<String> names = assignments == null ? Collections.<String>emptyIterator() : assignments.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject assignment = assignments.optJSONObject(name);
                // A weblab whose value isn't an object is skipped after an error metric; the
                // others are still read.
                if (assignment == null) {
                    MobileWeblabMetricTask.logErrorMetric(MobileWeblabMetricNames.SERVICE_RESPONSE_INVALID_WEBLAB,
                            name, clientId);
                    continue;
                }
                // isNull is true both for a missing key and for JSON null, so either one gives a
                // null treatment, the mark of a deactivated weblab. A missing mayTrigger reads as
                // false.
                mAssignments.put(name, new ServiceAssignment(
                        assignment.isNull("treatment") ? null : assignment.getString("treatment"),
                        assignment.isNull("version") ? null : assignment.getString("version"),
                        assignment.optBoolean("mayTrigger")));
            }
        } catch (JSONException e) {
            // JSON errors become IOException, so callers handle a malformed answer with the same
            // code as a failed read.
            throw new IOException("Invalid service response: " + e.getMessage(), e);
        }
    }

    /**
     * @return an answer without assignments, as for 204 No Content.
     */
    static ServiceResponse createEmptyServiceResponse() {
        // The empty map can't be written to, so callers of getAssignments must not change it.
        return new ServiceResponse(Collections.<String, ServiceAssignment>emptyMap(), null);
    }

    /**
     * @return the assignments by weblab name, never null.
     */
    Map<String, ServiceAssignment> getAssignments() {
        return mAssignments;
    }

    /**
     * @return how long the assignments last, null if the service didn't say.
     */
    Interval getTtl() {
        return mTtl;
    }
}
