package com.amazon.anow.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.anow.applockout.AppLockoutUtils;
import com.amazonaws.mobileconnectors.remoteconfiguration.Configuration;
import com.amazonaws.mobileconnectors.remoteconfiguration.ConfigurationSyncCallback;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Class that provides utilities to configure and carry out sync with Amazon
 * Cloud services on the application configuration data.
 */

public final class ConfigSyncUtils {

    public static final String PREF_LAST_SYNC_ATTEMPT =
            "com.amazon.anow.remoteconfig.pref.LAST_SYNC_ATTEMPT";
    public static final int SECONDS_TO_MILLISECONDS = 1000;
    public static final String KEY_SYNC_REPEAT_INTERVAL = "cacheDuration";
    public static final String KEY_SYNC_MAX_TIMEOUT = "syncTimeOut";

    private static final String TAG = ConfigSyncUtils.class.getSimpleName();

    private ConfigSyncUtils() {

    }

    /**
     * Initialize the periodic sync check with the cloud service. The purpose of this sync
     * is to keep the configuration data of the app up to date by periodically checking
     * the modification in the cloud service and retrieving the latest configuration
     * offered by the cloud service.
     */
    public static void initRefreshSync(final Context context) {
        // A new single-thread executor is created on each call, so each call runs on its own
        // thread; the executor is shut down once its one task is done.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Initializing periodic cloud sync.....");
                initPeriodicConfigSyncing(context);
            }
        });
        executor.shutdown();

    }

    /**
     * Initialize the immediate sync check with the cloud service.
     * No check will be performed on whether last synchronization was earlier than the expected interval.
     */
    public static void initForcedSync(final Context context) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Initializing forced cloud sync.....");
                // Synchronized so that concurrent sync requests do not proceed at the same time.
                synchronized (ConfigSyncUtils.class) {
                    final RemoteConfigurationManager remoteManager = RemoteConfigManagerUtils.
                            getRemoteConfigurationManager(context);
                    JSONObject cfgJson = getJsonConfig(remoteManager);
                    // If the manager is null, cfgJson is also null and syncConfiguration will fail
                    // on remoteManager.sync.
                    syncConfiguration(remoteManager, context, cfgJson);
                }


            }
        });
        executor.shutdown();

    }

    /**
     * This is an helper method which checks with the underlying cloud service (Remote Manager) and
     * updates the local cache if the last sync attempt is not recent.
     *
     * @param context : This is used to access the shared preferences related to the app.
     *                Ex: To know the last sync attempt with the remote cloud service.
     */
    public static synchronized void initPeriodicConfigSyncing(Context context) {

        final RemoteConfigurationManager remoteManager = RemoteConfigManagerUtils.
                getRemoteConfigurationManager(context);
        JSONObject cfgJson = getJsonConfig(remoteManager);
        //Do sync only if last attempt time is beyond the repeat interval
        if (!isLastSyncAttemptRecent(getSyncRepeatInterval(cfgJson, context), context)) {
            syncConfiguration(remoteManager, context, cfgJson);
        }


    }

    /**
     * Gets the Json object representing the configuration data in local.
     *
     * @param remoteManager remote configuration manager
     * @return a Json object representing the configuration data in local, or null without a manager
     */
    public static JSONObject getJsonConfig(
            final RemoteConfigurationManager remoteManager) {
        JSONObject cfgJson = null;
        if (remoteManager != null) {
            Configuration cfg = remoteManager.openConfiguration();
            cfgJson = cfg.getAsJsonObject();
            Log.d(TAG, "Arcus configuration from remote manager is:" + cfgJson);
        }

        return cfgJson;
    }

    /**
     * Starts a sync with the cloud service and waits until one of the
     * SyncServiceConfigurationCallback methods is invoked or the maximum sync duration elapses.
     *
     * @param remoteManager configuration manager
     * @param context     Context required for accessing shared preferences
     * @param cfgJson Json representation of the configuration data in local
     */
    public static void syncConfiguration(final RemoteConfigurationManager remoteManager,
                                            final Context context, final JSONObject cfgJson) {
        final CountDownLatch latch = new CountDownLatch(1);
        // The callback counts the latch down on every outcome: modified, unmodified, failure or
        // throttle. The wait below normally ends early.
        remoteManager.sync(new SyncServiceConfigurationCallback(context, latch));

        try {
            // The wait is bounded by syncTimeOut seconds converted to milliseconds. If that value
            // is 0, await returns at once and is logged as a timeout.
            final boolean syncFinished = latch.await(
                    getMaxSyncDuration(cfgJson, context),
                    TimeUnit.MILLISECONDS);
            if (!syncFinished) {
                Log.e(TAG, "Timed out while waiting for the sync to end.");
            }
        } catch (InterruptedException interruptedEx) {
            Log.e(TAG, "Worker thread interrupted while waiting for the sync to end.", interruptedEx);
        }
    }

    /**
     * This is an helper method which provides the boolean value if last attempt (Synchronization)
     * with the cloud service was done within the expected interval.
     *
     * @param configInterval defined refresh interval for app to sync with cloud
     * @param context      To access the app Shared preferences
     * @return Boolean Value indicating if the last attempt with the cloud service was done within
     * the expected interval.
     */
    public static boolean isLastSyncAttemptRecent(final long configInterval, final Context context) {
        boolean isSyncRecent = false;
        long lastAttemptTimeStamp;
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored attempt the timestamp is 0, so the elapsed time is huge and the sync is
        // never treated as recent.
        lastAttemptTimeStamp =
                preferences.getLong(PREF_LAST_SYNC_ATTEMPT, 0);
        // The check is strict. An elapsed time exactly equal to the interval counts as not recent,
        // so a sync runs.
        if (configInterval > (System.currentTimeMillis() - lastAttemptTimeStamp)) {
            isSyncRecent = true;
        }
        Log.d(TAG, "Last sync with the cloud happened at: " + lastAttemptTimeStamp + " and app sync will be performed is: " + !(isSyncRecent));

        return isSyncRecent;

    }

    /**
     * This is an helper method which provides the interval in which sync with the cloud will be
     * repeated.
     * The configuration file can have the key as "cacheDuration" and value representing the time
     * interval (in seconds) for the refresh to be done with the cloud service.
     * Ex: "cacheDuration" : 3600 represents that Refresh with the cloud should be done at least
     * every 1 hour which is 3600 seconds.
     * Since the remote manager providing the configuration data in the JSON object offers the
     * value in seconds and Android API uses millisecond time,
     * this value is converted to milliseconds.
     *
     * @param cfgJson current configuration data in local
     * @param context This is used for getting the default configuration values.
     * @return Long value of the time interval for repeating the sync with cloud service. Value from
     * the local default configuration if not available in the configuration of underlying service
     */
    public static long getSyncRepeatInterval(final JSONObject cfgJson, final Context context) {
        long syncRepeatInterval;
        // The configured value is read in seconds and multiplied by 1000. For example, 3600 gives
        // 3,600,000 ms. If the key is missing from both the remote and the default config, the
        // result is 0, which means every check triggers a sync.
        syncRepeatInterval = (SECONDS_TO_MILLISECONDS *
                cfgJson.optLong(KEY_SYNC_REPEAT_INTERVAL,
                        getLongFromLocalDefaultConfig(context, KEY_SYNC_REPEAT_INTERVAL)));
        Log.d(TAG, "Repeat Interval for sync with cloud is: " + syncRepeatInterval);

        return syncRepeatInterval;

    }

    /**
     * This is an helper method which registers the attempt to sync/refresh with the cloud service
     * based on the current time (on the device) when the sync has been attempted.
     * Value is stored in Shared preferences
     *
     * @param context current application context to access the Shared Preferences for the app
     */
    public static void registerLastSyncTime(final Context context) {
        long time = System.currentTimeMillis();
        Log.d(TAG, "Last sync with the cloud registered at: " + time);
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(
                        context.getApplicationContext());
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_LAST_SYNC_ATTEMPT, time);
        // commit writes synchronously. This runs on the callback's thread, not the UI thread.
        editor.commit();
    }

    /**
     * This is an helper method which provides the value of maximum duration for which
     * the refresh with the cloud service can take.
     *
     * @param cfgJson current configuration data in the form of Json object in local
     * @param context This is used for getting the default configuration values
     * @return Long value of maximum duration for which the refresh with the cloud service can take.
     * Value from the local default configuration if not available in the configuration of underlying service
     */
    public static long getMaxSyncDuration(final JSONObject cfgJson, final Context context) {
        long syncMaxDuration;
        // The fallback is read from the default asset config on every call, even when the remote
        // JSON already holds the key.
        syncMaxDuration = (SECONDS_TO_MILLISECONDS
                * cfgJson.optLong(KEY_SYNC_MAX_TIMEOUT, getLongFromLocalDefaultConfig(context, KEY_SYNC_MAX_TIMEOUT)));
        Log.d(TAG, "Max sync duration is  time is: " + syncMaxDuration);
        return syncMaxDuration;
    }

    /**
     * This method is used to get a long value from the local default configuration.
     * @param context Used for getting the default configuration values
     * @param key the key of the value in the default configuration.
     * @return Long Value stored for the key in the default configuration, 0 if absent.
     */
    public static long getLongFromLocalDefaultConfig(final Context context, final String key) {
        JSONObject cfgjson = RemoteConfigManagerUtils.getDefaultConfig(context,
                RemoteConfigManagerUtils.getDefaultConfigFileName(context));
        // optLong returns 0 for a missing or non-numeric key. If the default config file could not
        // be read, cfgjson is null and this throws.
        return cfgjson.optLong(key);
    }

    /**
     * This is of the Interface ConfigurationSyncCallback. The underlying client sdk would wait
     * for any of these callbacks to be invoked by the underlying ConfigurationService. Each callback
     * is invoked based on the status of the synchronization. These methods help in enabling the application
     * to be aware of the changes that are provided by the underlying service provider.
     */
    private static class SyncServiceConfigurationCallback
            implements
            ConfigurationSyncCallback {

        final Context mContext;
        final CountDownLatch mLatch;

        public SyncServiceConfigurationCallback(final Context context,
                                                final CountDownLatch latch) {
            if (context == null) {
                throw new NullPointerException("The Context may not be null.");
            }
            if (latch == null) {
                throw new NullPointerException("The CountDownLatch may not be null");
            }
            // Only the application context is kept, so the callback cannot hold onto an Activity
            // after the sync.
            mContext = context.getApplicationContext();
            mLatch = latch;
        }

        /**
         * this method is invoked when the client successfully synchronizes with the server and
         * remote configuration has been updated on device and is waiting to be consumed.
         *
         * @param cfg the remote configuration from the server.
         */
        @Override
        public void onConfigurationModified(final Configuration cfg) {
            Log.d(TAG, "Configuration was modified. New Configuration received from cloud after sync is: " + cfg.getAsJsonString());

            // The sync time is recorded on every outcome. A failed or throttled attempt therefore
            // also defers the next periodic sync by the full repeat interval.
            registerLastSyncTime(mContext);
            //Register the warn frequency for app lockout from cloud after sync
            AppLockoutUtils.registerWarnFrequency(mContext, cfg.getAsJsonObject());
            //Register app version after sync with cloud service
            AppLockoutUtils.registerAppVersionCode(mContext);
            mLatch.countDown();
        }

        /**
         * this method is invoked when the client successfully synchronizes with the server and
         * remote configuration remains the same as it was before the sync call.
         *
         * @param cfg the unmodified remote configuration from the server.
         */
        @Override
        public void onConfigurationUnmodified(final Configuration cfg) {
            Log.d(TAG, "Configuration has not been modified on the server. Configuration remains same after sync: " + cfg.getAsJsonString());

            registerLastSyncTime(mContext);
            //Register app version after sync with cloud service
            AppLockoutUtils.registerAppVersionCode(mContext);
            mLatch.countDown();
        }

        /**
         * this method is invoked whenever a synchronization error occurs and provides the
         * exception that occurred.
         *
         * @param ex the synchronization exception.
         */
        @Override
        public void onFailure(final Exception ex) {
            Log.d(TAG, "Failure to sync from cloud", ex);

            // The app version is not registered on failure, unlike the two success callbacks.
            registerLastSyncTime(mContext);
            mLatch.countDown();
        }

        /**
         * this method is invoked when a synchronization request happens before the configured throttle
         * time since the last synchronization request.
         *
         * @param throttleNextSyncMs need to wait this many milliseconds to attempt the next call to
         *                           sync and be successful.
         */
        @Override
        public void onThrottle(final long throttleNextSyncMs) {
            Log.d(TAG, "Request is throttled for: " + throttleNextSyncMs + " milliseconds");

            // The server's throttleNextSyncMs is only logged. The next attempt waits for the local
            // repeat interval instead.
            registerLastSyncTime(mContext);
            mLatch.countDown();

        }

    }

}
