/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): this install's messaging
 * token, made at random the first time it is asked for and the same afterwards in this process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    /**
     * This never returns null, while Firebase's may return null before a token exists.
     */
    public synchronized String getToken() {
        if (mToken == null) {
            mToken = "fcm-" + UUID.randomUUID();
        }
        return mToken;
    }
}
