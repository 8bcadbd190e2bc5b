package com.amazon.anow.adapters;

import com.amazon.anow.util.Util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A convenience class to enrich the {@link JSONArray} class with extra useful behavior.
 *
 */
public final class JSONArrayAdapter {

    private final JSONArray jsonArray;

    public JSONArrayAdapter(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }


    /* Enrichments. */

    /**
     * Determines whether or not the underlying JSON array is empty.
     *
     * @return true if the underlying JSON array is empty.
     */
    public boolean isEmpty() {
        return jsonArray == null || jsonArray.length() == 0;
    }

    /**
     * Determines whether or not the underlying JSON array contains all of the elements specified
     * by containingList.
     *
     * @param containingList
     *            The list of elements that may appear in the underlying JSON array.
     * @return true if the underlying JSON array contains all of the elements specified by
     *         containingList; false if containingList or the underlying JSON array is empty.
     * @throws JSONException
     *             if an element of the underlying JSON array cannot be read.
     */
    public <T> boolean containsList(List<T> containingList) throws JSONException {
        // A null or empty list, or an empty underlying array, gives false rather than a vacuous
        // true.
        boolean result = !Util.isEmpty(containingList) && !isEmpty();

        if(result) {
            Set<String> allValues = new HashSet<String>();
            for(int i = 0; i < jsonArray.length(); i++) {
                // Every element is read as a string, so numbers in the array match only their
                // string form. Duplicates collapse in the set, which does not affect the result.
                allValues.add(jsonArray.getString(i));
            }

            // containsAll compares with equals, so a list of non-String T never matches these
            // String values.
            result = allValues.containsAll(containingList);
        }

        return result;
    }

}
