/*
 * Joins data fetching, list rendering and search box query listening in one type.
 */
package com.amazon.retailsearch.android.ui.iss;

public interface IssComponent<ISSData> extends IssDataSource<ISSData>, IssViewAdapter<ISSData>, SearchBoxQueryListener {
}
