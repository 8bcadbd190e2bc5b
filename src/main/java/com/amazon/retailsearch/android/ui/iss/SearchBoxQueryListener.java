package com.amazon.retailsearch.android.ui.iss;

import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

/**
 * Receives each query so an implementation can react to it.
 */
public interface SearchBoxQueryListener {
    /**
     * Process the query
     * @param query RetailSearchQuery
     */
    void processQuery(RetailSearchQuery query);
}
