/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase): the apps set up in this process.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> sApps = new ArrayList<FirebaseApp>();

    private final Context mApplicationContext;
    private final FirebaseOptions mOptions;

    private FirebaseApp(Context applicationContext, FirebaseOptions options) {
        mApplicationContext = applicationContext;
        mOptions = options;
    }

    /**
     * @return the apps set up so far.
     */
    public static List<FirebaseApp> getApps(Context context) {
        synchronized (sApps) {
            return new ArrayList<FirebaseApp>(sApps);
        }
    }

    /**
     * Sets up the default app with the given options.
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        // Firebase throws if a default app exists; this stub adds another.
        FirebaseApp app = new FirebaseApp(context.getApplicationContext(), options);
        synchronized (sApps) {
            sApps.add(app);
        }
        return app;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public FirebaseOptions getOptions() {
        return mOptions;
    }
}
