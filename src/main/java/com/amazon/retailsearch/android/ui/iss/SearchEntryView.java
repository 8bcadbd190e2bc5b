package com.amazon.retailsearch.android.ui.iss;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The view base of a search entry: a vertical layout, inflated from XML, that a host configures
 * through {@link SearchEntryInterface}.
 */
public abstract class SearchEntryView extends LinearLayout implements SearchEntryInterface {

    /**
     * @param context The context.
     * @param attrs Attributes from the layout.
     */
    public SearchEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super has read the attributes, so any orientation given in the layout XML is
        // overridden.
        setOrientation(VERTICAL);
    }
}
