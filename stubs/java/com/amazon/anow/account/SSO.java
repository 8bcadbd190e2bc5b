/*
 * Stand-in for the app's sign-in front over the sign-in service. Its current account comes from
 * the run's setting (the system property "sso.account") or a test's call to setCurrentAccount;
 * each change is reported to User. Cookie sync answers through its callback on the main thread:
 * success for a signed-in account, an error while no one is signed in.
 */
package com.amazon.anow.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.identity.auth.device.api.Callback;

public class SSO {

    private static final String TAG = "SSO";

    private static String sCurrentAccount = System.getProperty("sso.account");

    /**
     * @return the directed id of the signed-in account, or null when signed out.
     */
    public static synchronized String getCurrentAccount() {
        return sCurrentAccount;
    }

    /**
     * Signs the given account in, or signs out with null.
     */
    public static void setCurrentAccount(String account) {
        final String oldAccount;
        synchronized (SSO.class) {
            oldAccount = sCurrentAccount;
            sCurrentAccount = account;
        }
        User.accountChanged(oldAccount, account);
    }

    /**
     * Syncs the account's cookies to the web views.
     *
     * @return true: the callback answers once the sync has ended.
     */
    public static boolean syncCookies(boolean force, final Callback callback) {
        final String account = getCurrentAccount();
        Log.d(TAG, "syncCookies force=" + force + " account=" + account);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onError(new Bundle());
                } else {
                    callback.onSuccess(new Bundle());
                }
            }
        });
        return true;
    }
}
