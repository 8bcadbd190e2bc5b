package com.amazon.retailsearch.android.ui.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a suggestion row; it tells its listener when it comes on screen and when it leaves.
 */
public class SuggestionTextView extends TextView {
    private DisplayStateChangeListener displayStateChangeListener;

    /**
     * @param context The context.
     * @param attrs Attributes from the layout.
     */
    public SuggestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param listener Hears of this view being shown or hidden.
     */
    public void setDisplayStateChangeListener(DisplayStateChangeListener listener) {
        displayStateChangeListener = listener;
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // The text view's own handling runs before the listener.
        super.onVisibilityAggregated(isVisible);
        // The listener hears every change of aggregated visibility, including a parent being
        // hidden. With none set, nothing is told.
        if (displayStateChangeListener != null) {
            if (isVisible) {
                displayStateChangeListener.onShow();
            } else {
                displayStateChangeListener.onHide();
            }
        }
    }
}
