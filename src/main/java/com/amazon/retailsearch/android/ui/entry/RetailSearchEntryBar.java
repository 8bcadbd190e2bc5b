package com.amazon.retailsearch.android.ui.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar at the top of a search entry; it holds the search plate with the search box.
 */
public class RetailSearchEntryBar extends LinearLayout {
    private SearchEntryViewListener listener;

    /**
     * @param context The context.
     * @param attrs Attributes from the layout.
     */
    public RetailSearchEntryBar(Context context, AttributeSet attrs) {
        // Built from a layout. The listener is given later through setListener.
        super(context, attrs);
    }

    /**
     * @param listener The host of the entry this bar belongs to.
     */
    public void setListener(SearchEntryViewListener listener) {
        this.listener = listener;
    }
}
