package com.amazon.retailsearch.android.ui.entry;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amazon.retailsearch.android.api.display.input.listeners.QuerySubmitListener;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

/**
 * Fills a suggestion row with the input actions on offer (voice, scan, snap, flow) in place of its
 * suggestion views. The recognisers behind the actions are not part of this build: a tap on one
 * logs that it is not available.
 */
public class ActionViewBuilder {
    private static final String TAG = "ActionViewBuilder";
    /**
     * Marks the buttons this builder added, so a recycled row is cleared of them before a new build.
     */
    private static final String ACTION_TAG = "rs_action";

    public boolean showVoice;
    public boolean showScan;
    public boolean showSnap;
    public boolean showFlow;
    public boolean showBarcodeIconForFlow;

    private final LinearLayout row;
    private final QuerySubmitListener<RetailSearchQuery> querySubmitListener;

    /**
     * @param row The suggestion row to fill.
     * @param querySubmitListener Gets the query an action recognises.
     */
    public ActionViewBuilder(LinearLayout row, QuerySubmitListener<RetailSearchQuery> querySubmitListener) {
        this.row = row;
        this.querySubmitListener = querySubmitListener;
    }

    /**
     * Hides the row's suggestion views and adds one button per action on offer.
     */
    public void build() {
        // Walking from the end keeps the children still to visit at their indexes when one is
        // removed.
        for (int i = row.getChildCount() - 1; i >= 0; i--) {
            View child = row.getChildAt(i);
            if (ACTION_TAG.equals(child.getTag())) {
                // Buttons from an earlier build are removed, so a recycled row never shows them
                // twice.
                row.removeViewAt(i);
            } else {
                // Suggestion views are only hidden, not removed.
                child.setVisibility(View.GONE);
            }
        }
        // The row takes its own taps, so only its buttons act and the list never submits it as a
        // suggestion.
        row.setClickable(true);
        addAction(showVoice, "Voice");
        addAction(showScan, "Scan");
        addAction(showSnap, "Snap");
        // The flow action is labelled "Scan" when the barcode icon is asked for. The buttons
        // always appear in the order voice, scan, snap, flow.
        addAction(showFlow, showBarcodeIconForFlow ? "Scan" : "Flow");
    }

    private void addAction(boolean show, final String name) {
        if (show) {
            Button button = new Button(row.getContext());
            button.setTag(ACTION_TAG);
            button.setText(name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, name + " search is not available");
                }
            });
            // Zero width with weight 1 makes the buttons share the row's width equally. Three
            // buttons each get one third.
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
