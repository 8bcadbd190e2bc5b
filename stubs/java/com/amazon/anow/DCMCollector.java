/*
 * Stand-in for the metrics service client (DCM): it logs each event it is given.
 */
package com.amazon.anow;

import android.content.Context;
import android.util.Log;

public class DCMCollector {

    private static final String TAG = "DCMCollector";

    public static void recordPMETEvent(Context context, String metric, String pageType, String method) {
        Log.i(TAG, "PMET " + metric + " page=" + pageType + " method=" + method);
    }
}
