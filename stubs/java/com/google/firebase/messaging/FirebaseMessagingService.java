/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging): the service
 * that receives push messages and new tokens; subclasses override the two callbacks.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each push message. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the install gets a new token. */
    public void onNewToken(String token) {
    }
}
