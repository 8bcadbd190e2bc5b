/*
 * Stand-in for the support library's android.support.v4.content.ContextCompat: permission checks
 * through the platform's Context.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Helpers for {@link Context} features.
 */
public class ContextCompat {

    /**
     * @return PackageManager.PERMISSION_GRANTED if this process holds the permission, else
     *         PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
