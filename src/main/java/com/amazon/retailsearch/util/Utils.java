package com.amazon.retailsearch.util;

import java.util.Collection;

/**
 * Small helpers of the search library.
 */
public class Utils {

    /**
     * @param collection Any collection, or null.
     * @return Whether it is null or empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        // The null check comes first, so a null collection returns true without any call on it.
        return collection == null || collection.isEmpty();
    }
}
