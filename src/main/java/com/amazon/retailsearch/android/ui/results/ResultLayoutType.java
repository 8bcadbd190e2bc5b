package com.amazon.retailsearch.android.ui.results;

/**
 * The layouts a result tile is shown in.
 */
public enum ResultLayoutType {
    /**
     * RetailSearchResultView.buildView takes one of these two to pick the tile's layout.
     */
    LIST,
    GRID
}
