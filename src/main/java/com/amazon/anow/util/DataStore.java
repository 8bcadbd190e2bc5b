package com.amazon.anow.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.anow.platform.AndroidPlatform;

/**
 * The app's persistent key-value store. It needs no context: it keeps its values in the
 * application's private preferences, reached through {@link AndroidPlatform}.
 */
public class DataStore {

    private static final String PREFERENCES_NAME = "anow_data_store";

    private static SharedPreferences getPreferences() {
        // Needs AndroidPlatform.setUp to have run. Android returns the same preferences object for
        // a name, so looking it up on each call shares one instance.
        return AndroidPlatform.getInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored string, or null if none is stored under the key.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk later, so a read right after sees the
        // new value.
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * @return the stored int, or 0 if none is stored under the key.
     */
    public static int getInt(String key) {
        // A stored 0 can't be told apart from an unset key.
        return getPreferences().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * @return the stored boolean, or false if none is stored under the key.
     */
    public static boolean getBoolean(String key) {
        // A stored false can't be told apart from an unset key.
        return getPreferences().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
