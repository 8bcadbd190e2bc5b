package com.amazon.anow.account;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user. A user is signed in when the sign-in service has a current account; the
 * sign-in service reports each change here, and the user's listeners hear of it.
 */
public class User {

    private static final String TAG = "User";
    /**
     * Copy-on-write, so a listener added while accountChanged loops doesn't disturb it; the loop
     * sees the list as it was at its start. Listeners are never removed.
     */
    private static final CopyOnWriteArrayList<UserListener> sListeners = new CopyOnWriteArrayList<>();

    private final String mDirectedId;

    public User(String directedId) {
        mDirectedId = directedId;
    }

    /**
     * @return the account id of the user.
     */
    public String getDirectedId() {
        return mDirectedId;
    }

    /**
     * @return true if a user is signed in.
     */
    public static boolean isSignedIn() {
        // Null and empty accounts both count as signed out.
        return !TextUtils.isEmpty(SSO.getCurrentAccount());
    }

    public static void addUserListener(UserListener listener) {
        sListeners.add(listener);
    }

    /**
     * Tells the listeners of a change of the current account.
     *
     * @param oldAccount The account signed in before, or null.
     * @param newAccount The account signed in now, or null.
     */
    public static void accountChanged(String oldAccount, String newAccount) {
        Log.i(TAG, "account changed, signed in: " + !TextUtils.isEmpty(newAccount));
        // Each listener gets exactly one of the three calls per change.
        for (UserListener listener : sListeners) {
            if (TextUtils.isEmpty(newAccount)) {
                listener.userSignedOut();
            } else if (!newAccount.equals(oldAccount)) {
                // A sign-in, or a change to another account: the new account needs its own token.
                listener.userSignedIn();
            } else {
                // The same account as before: only an update, with a fresh User for each listener.
                listener.userUpdated(new User(newAccount));
            }
        }
    }
}
