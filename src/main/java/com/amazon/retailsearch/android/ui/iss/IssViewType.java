package com.amazon.retailsearch.android.ui.iss;

/**
 * The kinds of row in the ISS list; their values run from 0 to getCount() - 1 as the list's view
 * types must.
 */
public enum IssViewType {
    ACTION_ROW,
    SUGGESTION_ROW;

    /**
     * @return The view type value of this kind of row.
     */
    public int getValue() {
        // The value is the ordinal, so reordering or inserting constants changes every row's view
        // type.
        return ordinal();
    }

    /**
     * @return The number of kinds of row.
     */
    public static int getCount() {
        return values().length;
    }
}
