/*
 * Callback that receives the fetched data of the type parameter.
 */
package com.amazon.retailsearch.android.ui.iss;

public interface IssDataSourceListener<ISSData> {

    void fetchComplete(final ISSData data);

}
