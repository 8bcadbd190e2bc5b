/*
 * Stand-in for the remote configuration client (its manager and builder). It keeps the
 * configuration published for each app id, in place of the configuration service: a test
 * publishes one with publish(...), a run with the system property
 * "remoteconfiguration.<app id>" holding the configuration's JSON text. The app holds the
 * default configuration until a sync takes over the published one; a sync answers modified
 * when a newer publication than the one the app holds exists, unmodified when not, and fails
 * when nothing is published for the app id.
 */
package com.amazonaws.mobileconnectors.remoteconfiguration;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigurationManager {

    private static final String TAG = "RemoteConfigurationManager";

    /** A run publishes a configuration for an app id under this prefix plus the id. */
    public static final String PUBLISHED_PROPERTY_PREFIX = "remoteconfiguration.";

    private static final Map<String, Configuration> sPublished = new HashMap<>();
    private static final Map<String, RemoteConfigurationManager> sManagers = new HashMap<>();
    private static long sLastVersion;

    private final String mAppId;
    private Configuration mConfiguration;

    private RemoteConfigurationManager(String appId, JSONObject defaultConfiguration) {
        mAppId = appId;
        mConfiguration = new Configuration(
                defaultConfiguration == null ? new JSONObject() : defaultConfiguration, 0);
    }

    /**
     * Publishes a new version of the app id's configuration, as the service's console does.
     */
    public static synchronized void publish(String appId, JSONObject configuration) {
        sPublished.put(appId, new Configuration(configuration, ++sLastVersion));
    }

    private static synchronized Configuration getPublished(String appId) throws JSONException {
        final String property = System.getProperty(PUBLISHED_PROPERTY_PREFIX + appId);
        if (!sPublished.containsKey(appId) && property != null) {
            publish(appId, new JSONObject(property));
        }
        return sPublished.get(appId);
    }

    /**
     * @return a builder of the manager for the app id.
     */
    public static Builder forAppId(Context context, String appId) {
        return new Builder(appId);
    }

    /**
     * @return the manager made for the app id, or null if none is made yet.
     */
    public static synchronized RemoteConfigurationManager getInstance(String appId) {
        return sManagers.get(appId);
    }

    /**
     * @return the configuration the app holds.
     */
    public synchronized Configuration openConfiguration() {
        return mConfiguration;
    }

    /**
     * Asks for the published configuration and tells the callback how the sync ended.
     */
    public void sync(ConfigurationSyncCallback callback) {
        final Configuration published;
        try {
            published = getPublished(mAppId);
        } catch (JSONException e) {
            callback.onFailure(e);
            return;
        }
        if (published == null) {
            callback.onFailure(new IllegalStateException("No configuration is published for " + mAppId));
            return;
        }
        final boolean modified;
        synchronized (this) {
            modified = published.mVersion != mConfiguration.mVersion;
            mConfiguration = published;
        }
        Log.i(TAG, "Synced " + mAppId + ", modified: " + modified);
        if (modified) {
            callback.onConfigurationModified(published);
        } else {
            callback.onConfigurationUnmodified(published);
        }
    }

    /**
     * Builds the manager of an app id, holding its default configuration.
     */
    public static class Builder {

        private final String mAppId;
        private JSONObject mDefaultConfiguration;

        Builder(String appId) {
            mAppId = appId;
        }

        public Builder withDefaultConfiguration(JSONObject defaultConfiguration) {
            mDefaultConfiguration = defaultConfiguration;
            return this;
        }

        /**
         * @return the app id's manager, made now if none is made yet.
         */
        public RemoteConfigurationManager createOrGet() {
            synchronized (RemoteConfigurationManager.class) {
                RemoteConfigurationManager manager = sManagers.get(mAppId);
                if (manager == null) {
                    manager = new RemoteConfigurationManager(mAppId, mDefaultConfiguration);
                    sManagers.put(mAppId, manager);
                }
                return manager;
            }
        }
    }
}
