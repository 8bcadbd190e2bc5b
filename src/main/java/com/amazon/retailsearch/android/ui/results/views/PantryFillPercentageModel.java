/*
 * Holds the fill-percentage message for a pantry search result. The nested Builder turns a
 * PantryBoxFill and a result group into this model, or returns null when the message should not
 * appear.
 */
package com.amazon.retailsearch.android.ui.results.views;

import android.text.TextUtils;

import com.amazon.retailsearch.util.Constants;
import com.amazon.searchapp.retailsearch.model.PantryBoxFill;

/**
 * PantryFillPercentageModel is used to build PantryFillPercentageView, which displays fill percentage
 */
public class PantryFillPercentageModel {
    private String mFillPercentageString;

    /* Public Methods */

    public String getFillPercentageString() {
        return mFillPercentageString;
    }

    public void setFillPercentageString(String fillPercentageString) {
        mFillPercentageString = fillPercentageString;
    }



    /**
     * Builder returns a PantryFillPercentageModel object
     */
    public static class Builder {
        /**
         * Construct a PantryFillPercentageModel object with a PantryBoxFill and group
         */
        public PantryFillPercentageModel build(PantryBoxFill pantryBoxFill, String group) {
            PantryFillPercentageModel pantryFillPercentageModel = null;

            // A model is made only when the fill message is non-empty and the group equals
            // GROUP_PANTRY ignoring case, so "Pantry" passes while "grocery" or an empty group
            // yields null.
            if (pantryBoxFill != null && !TextUtils.isEmpty(pantryBoxFill.getMessage())
                    && !TextUtils.isEmpty(group) && Constants.GROUP_PANTRY.equalsIgnoreCase(group)) {

                pantryFillPercentageModel = new PantryFillPercentageModel();
                pantryFillPercentageModel.setFillPercentageString(pantryBoxFill.getMessage());
            }

            // Null means no model, so callers must check for it before use.
            return pantryFillPercentageModel;
        }
    }
}
