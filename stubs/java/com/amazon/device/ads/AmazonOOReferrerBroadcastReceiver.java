/*
 * Stand-in for the ads SDK's install referrer receiver: it logs each broadcast it is handed.
 */
package com.amazon.device.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AmazonOOReferrerBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "AmazonOOReferrerBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Referrer broadcast " + intent.getAction() + ": " + intent.getStringExtra("referrer"));
    }
}
