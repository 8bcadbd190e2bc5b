package com.amazon.retailsearch.util;

import android.os.Build;

/**
  * Constants class of common constants used in RetailSearch android.
  */
public class Constants {
    /**
     * WebP is treated as supported from Ice Cream Sandwich on; the value is computed once when the
     * class loads.
     */
    public static boolean IS_WEBP_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static final String WEBP_TAG = "FMwebp";
    public static final char PERIOD = '.';
    public static final char UNDERSCORE = '_';
    public static final String GROUP_PANTRY = "pantry";
}
