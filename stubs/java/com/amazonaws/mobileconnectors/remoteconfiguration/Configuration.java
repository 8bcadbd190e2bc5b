/*
 * Stand-in for the remote configuration client's Configuration: one version of an app's
 * configuration, a JSON object.
 */
package com.amazonaws.mobileconnectors.remoteconfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {

    /** The publication this configuration came from; 0 for an app's default configuration. */
    final long mVersion;
    private final String mJson;

    Configuration(JSONObject json, long version) {
        mJson = json.toString();
        mVersion = version;
    }

    /**
     * @return a copy of the configuration's JSON object.
     */
    public JSONObject getAsJsonObject() {
        try {
            return new JSONObject(mJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAsJsonString() {
        return mJson;
    }
}
