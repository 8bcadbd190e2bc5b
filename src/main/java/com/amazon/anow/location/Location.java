package com.amazon.anow.location;

import com.amazon.anow.util.DataStore;

/**
 * The user's delivery location: the zipcode they saved.
 */
public class Location {

    private static final String ZIPCODE_KEY = "zipcode";

    /**
     * @return the saved zipcode, or null if none is saved.
     */
    public static String getZipcode() {
        // Null until setZipcode has been called.
        return DataStore.getString(ZIPCODE_KEY);
    }

    /**
     * No checks here; WelcomeScreen passes a trimmed, non-empty value.
     */
    public static void setZipcode(String zipcode) {
        DataStore.putString(ZIPCODE_KEY, zipcode);
    }
}
