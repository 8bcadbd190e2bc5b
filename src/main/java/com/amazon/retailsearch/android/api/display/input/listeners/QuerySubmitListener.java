package com.amazon.retailsearch.android.api.display.input.listeners;

/**
 * Hears of each query the user submits.
 *
 * @param <Q> The query type.
 */
public interface QuerySubmitListener<Q> {

    /**
     * @param query The submitted query.
     */
    void onQuerySubmit(Q query);
}
