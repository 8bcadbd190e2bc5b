package com.amazon.retailsearch.android.ui.results.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.retailsearch.android.ui.results.ResultLayoutType;

/**
 * PantryFillPercentageView is a TextView use to display fill percentage of pantry box for Pantry Search Product Tile
 *
 */

public class PantryFillPercentageView extends TextView implements RetailSearchResultView<PantryFillPercentageModel>{

    /**
     * Creates a PantryFillPercentageView.
     * @param context The context.
     * @param attrs Attributes configuring this view.
     */
    public PantryFillPercentageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void buildView(PantryFillPercentageModel pantryFillPercentageModel, ResultLayoutType resultLayoutType) {
        // A null model hides the view with GONE, so it takes no layout space rather than leaving
        // an empty gap.
        if (pantryFillPercentageModel == null) {
            setVisibility(GONE);
        } else {
            setText(pantryFillPercentageModel.getFillPercentageString());
            // Visibility is reset on every bind because a recycled view may have been hidden for
            // an earlier result.
            setVisibility(VISIBLE);
        }
    }
}
