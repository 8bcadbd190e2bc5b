/*
 * Stand-in for the hybrid-web framework's application factory: it gives the user agent that the
 * app's web views send, naming the app and its version after the platform's own.
 */
package com.amazon.mobile.mash;

import android.content.Context;
import android.os.Build;

import com.amazon.anow.platform.AndroidPlatform;

/**
 * The hybrid-web framework's view of the app.
 */
public class MASHApplicationFactory {

    private static final MASHApplicationFactory sInstance = new MASHApplicationFactory();

    public static MASHApplicationFactory getInstance() {
        return sInstance;
    }

    /**
     * @return the user agent of the app's web views: "Android/&lt;release&gt; (&lt;model&gt;)
     *         &lt;app name&gt;/&lt;app version&gt;".
     */
    public String getAppCustomUserAgent() {
        final AndroidPlatform platform = AndroidPlatform.getInstance();
        final Context context = platform.getApplicationContext();
        final String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ") "
                + appName.replace(' ', '_') + "/" + platform.getApplicationVersion();
    }
}
