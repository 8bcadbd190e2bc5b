/*
 * Declares data fetching for a query whose result is handed to a listener, not returned.
 */
package com.amazon.retailsearch.android.ui.iss;

public interface IssDataSource<ISSData> {

    boolean isLoading();

    void fetchData(String query, IssDataSourceListener listener);
}
