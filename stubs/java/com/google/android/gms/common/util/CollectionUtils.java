/*
 * Stand-in for the Play services collection helper that the app calls.
 */
package com.google.android.gms.common.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
