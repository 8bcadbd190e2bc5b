package com.amazon.retailsearch.android.ui.results.views;

import com.amazon.retailsearch.android.ui.results.ResultLayoutType;

/**
 * A view of a result tile that shows one model.
 *
 * @param <M> The model type.
 */
public interface RetailSearchResultView<M> {

    /**
     * @param model The model to show; null hides the view.
     * @param layoutType The layout of the tile.
     */
    void buildView(M model, ResultLayoutType layoutType);
}
