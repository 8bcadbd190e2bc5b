/*
 * One section of the ISS list: it receives data for a search term and answers count, item, view
 * and query lookups by position local to that section.
 */
package com.amazon.retailsearch.android.ui.iss;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

public interface IssViewAdapter<ISSData> {

    void setData(String searchTerm, ISSData data);

    int getCount();

    View getView(int position, View convertView, ViewGroup parent);

    View getHeaderView();

    View getFooterView();

    Object getItem(int pos);

    int getItemViewType(int pos);

    long getItemId(int pos);
    
    RetailSearchQuery getQuery(int position);

}
