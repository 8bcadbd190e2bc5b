package com.amazon.retailsearch.android.ui;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a row's child views once and keeps them in the row's tag for the row's next binds.
 */
public class ViewHolder {

    /**
     * @param view The row.
     * @param id The child's id.
     * @return The child with that id, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag is taken over. A row whose tag holds something else makes this cast fail.
        SparseArray<View> children = (SparseArray<View>) view.getTag();
        if (children == null) {
            children = new SparseArray<View>();
            view.setTag(children);
        }
        View child = children.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // A missing child is stored as null, so it is searched for again on the next call.
            children.put(id, child);
        }
        return (T) child;
    }
}
