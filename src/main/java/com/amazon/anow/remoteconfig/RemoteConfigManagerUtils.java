package com.amazon.anow.remoteconfig;

import android.content.Context;
import android.util.Log;

import com.amazon.anow.R;
import com.amazon.anow.util.FileReaderUtils;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to get reference to the Remote Configuration Manager object through a thread
 * save mechanism.
 * This ensures that our main thread is not locked out,
 * as creating the remote configuration manager is a time consuming operation.
 */


public final class RemoteConfigManagerUtils {
    private static final String TAG = RemoteConfigManagerUtils.class.getSimpleName();

    private RemoteConfigManagerUtils() {

    }

    /**
     * Initializes the RemoteConfigurationManager in a background thread.
     * <p/>
     * It allows us to create the instance and have a non blocking UI thread.
     * It helps to create the manager in background and it enables getting the instance
     * of Configuration as fast as possible.
     *
     * @param context from which remote configuration manager is to be created
     */
    public static void initRemoteManager(final Context context) {
        // Creation runs off the calling thread because building the manager reads asset files and
        // may take time. The executor is shut down once the creation is done.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Initializing Remote Manager....");
                createRemoteManager(context);
            }
        });
        executor.shutdown();
    }

    /**
     * Provides access to RemoteConfigurationManager object that we have created in the background.
     * <p/>
     * If the remote Manager is not created by initRemoteManager(),
     * here is the fall back logic to create it if it is required by the application.
     * Creation of the remote configuration manager takes time,
     * so this API should not be used in any place (Ex:the main thread)
     * where blocking activity is not desired.
     *
     * @param context from which remote configuration manager is to be fetched
     * @return Remote configuration manager
     */
    public static RemoteConfigurationManager getRemoteConfigurationManager(final Context context) {
        // getInstance returns the manager already registered for this app config id. Null here
        // means createRemoteManager has not run yet.
        RemoteConfigurationManager remoteManager =
                RemoteConfigurationManager.getInstance(getAppConfigId(context));
        if (remoteManager == null) {
            Log.d(TAG, "Remote configuration manager is Null. Creating new manager....");
            // This fallback creates the manager on the calling thread, so it blocks when the
            // background init has not finished.
            remoteManager = createRemoteManager(context);
        }
        return remoteManager;
    }

    /**
     * This API is used to create a remote configuration manager object
     * <p/>
     * It makes sure that only one instance of remote configuration manager is being created
     *
     * @param context from which remote configuration manager is to be created
     * @return new instance of Remote configuration manager
     */
    public static synchronized RemoteConfigurationManager createRemoteManager(final Context context) {
        // createOrGet returns the existing manager for this app id if one already exists. The
        // synchronized lock stops two threads from building it at the same time.
        RemoteConfigurationManager remoteManager = RemoteConfigurationManager.forAppId(context, getAppConfigId(context))
                .withDefaultConfiguration(getDefaultConfig(context, getDefaultConfigFileName(context))).createOrGet();
        return remoteManager;
    }

    /**
     * This API is used to get the App identifier to be used with the underlying cloud (arcus cloud)
     * service in order to access the data offered by the cloud (arcus cloud) service.
     * This i also called as the Application configuration Id which would enable the cloud (arcus cloud)
     * service to identify our app.
     *
     * @param context from which the string identifying application is retrieved
     * @return String : Application/App identifier
     */
    public static String getAppConfigId(final Context context) {
        // The app config id comes from a string resource, so it is fixed per build, not per device
        // or user.
        String appConfigId = context.getResources().getString(R.string.arcus_app_config_id);
        Log.d(TAG, "App config ID provided by arcus cloud server is: " + appConfigId);
        return appConfigId;
    }

    /**
     * This is an helper method to get the name(String) of the file containing the default configuration.
     *
     * @param context from which the name of the default configuration file is retrieved
     */
    public static String getDefaultConfigFileName(final Context context) {
        return context.getResources().getString(R.string.arcus_default_config_file);
    }

    /**
     * This is an helper method to get the json object of the default configuration file.
     *
     * @param context                        from which the default configuration is retrieved
     * @param defaultConfigurationFilesName the name of the default configuration file
     *                                       stored in assets folder. This is used
     *                                       to fetch the default configuration used by the arcus client.
     * @return the default configuration, or null if it could not be read
     */
    public static JSONObject getDefaultConfig(final Context context, final String defaultConfigurationFilesName) {
        JSONObject defaultConfiguration = null;
        try {
            // The file is read from the APK assets folder, not from internal storage.
            defaultConfiguration = FileReaderUtils.readJsonFile(context.getAssets(), defaultConfigurationFilesName);
            Log.d(TAG, "JSON object of the default configuration file stored in assets folder is: " + defaultConfiguration);
        } catch (IOException | JSONException exe) {
            Log.e(TAG, "Unable to initialize configuration manager", exe);
        }
        return defaultConfiguration;
    }

}
