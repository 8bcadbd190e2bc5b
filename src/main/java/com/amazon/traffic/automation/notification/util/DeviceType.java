package com.amazon.traffic.automation.notification.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Class which detects whether the app is running on a phone or a tablet device.
 */
public class DeviceType {

  /**
   * Enum which contains the device types.
   */
  public enum device {
    TABLET,
    PHONE;
  }

  private device mDevice;

  /**
   * Returns the default orientation of the device.
   *
   * @param context
   * @return orienation
   */
  public int getDefaultOrienation(Context context) {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    Configuration config = context.getResources().getConfiguration();

    int rotation = windowManager.getDefaultDisplay().getRotation();

    int orientation;
    // A Configuration never equals an Integer, so this branch does not run.
    if (config.equals(0)) {
      orientation = Configuration.ORIENTATION_UNDEFINED;
    } else if ((rotation == Surface.ROTATION_0
        || rotation == Surface.ROTATION_180) &&
        config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      orientation = Configuration.ORIENTATION_LANDSCAPE;
    } else if ((rotation == Surface.ROTATION_90
        || rotation == Surface.ROTATION_270) &&
        config.orientation == Configuration.ORIENTATION_PORTRAIT) {
      orientation = Configuration.ORIENTATION_LANDSCAPE;
    } else {
      orientation = Configuration.ORIENTATION_PORTRAIT;
    }
    return orientation;
  }

  /**
   * get the type of device i.e. phone or tablet
   *
   * @param context - context of the application
   * @return type of device
   */

  public device getDeviceType(Context context) {
    Configuration config = context.getResources().getConfiguration();
    // Phone only when the screen is smaller than large and the natural orientation is portrait; a
    // small landscape-natural device counts as a tablet.
    if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE
        && getDefaultOrienation(context) != Configuration.ORIENTATION_LANDSCAPE) {
      mDevice = device.PHONE;
    } else {
      mDevice = device.TABLET;
    }
    return mDevice;
  }
}
