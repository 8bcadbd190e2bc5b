/*
 * Blocks the calling thread for a random delay picked by retry attempt number: attempt 0 waits 5
 * to under 11 seconds, attempt 1 waits 20 to under 51, attempt 2 waits 75 to under 101, and any
 * other value returns at once. An interrupt ends the wait early and is only logged.
 */
package com.amazon.traffic.automation.notification.util;

import android.util.Log;

import com.amazon.traffic.automation.notification.DebugSettings;

/**
 * Class implements the exponential retry strategy
 */
public class ExponentialAsyncRetryStrategy {
  public static final String TAG = ExponentialAsyncRetryStrategy.class.getSimpleName();

  public static void retry(int retry) {
    // 5-11s
    if (retry == 0) {
      try {
        // Random part is cast to int before adding the floor, e.g. 0.5 gives 3000 + 5000 = 8000
        // ms.
        Thread.sleep((int) (Math.random() * 6000) + 5000);
      } catch (InterruptedException e) {
        if (DebugSettings.DEBUG_ENABLED) {
          Log.d(TAG, "Caught interrupted thread exception", e);
        }
      }// 20-51s
    } else if (retry == 1) {
      try {
        Thread.sleep((int) (Math.random() * 31000) + 20000);
      } catch (InterruptedException e) {
        if (DebugSettings.DEBUG_ENABLED) {
          Log.d(TAG, "Caught interrupted thread exception", e);
        }
      }// 75-101s
    } else if (retry == 2) {
      try {
        Thread.sleep((int) (Math.random() * 26000) + 75000);
      } catch (InterruptedException e) {
        if (DebugSettings.DEBUG_ENABLED) {
          Log.d(TAG, "Caught interrupted thread exception", e);
        }
      }
    }
  }
}
