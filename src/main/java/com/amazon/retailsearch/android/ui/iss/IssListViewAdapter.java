/*
 * Shows several ISS components as one flat list for a list view, joining their rows in list order.
 * Each position-based lookup walks the components, subtracting each component's count until the
 * position falls inside one, then delegates with that local index. Filtering is handed to the
 * given IssFilter, which pushes new data into the components through setData, so counts can change
 * between calls.
 */
package com.amazon.retailsearch.android.ui.iss;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

import java.util.List;

/**
 * Dynamic ISS list view adapter.
 */
public class IssListViewAdapter extends BaseAdapter implements Filterable {
    /**
     * Order here fixes the order of sections in the combined list; it is held by reference, so
     * changes its owner makes to the list show up here.
     */
    private List<IssComponent> viewAdapters;
    private final IssFilter filter;

    /**
     * Creates a new instance of {@link IssListViewAdapter}.
     * 
     * @param viewAdapters dynamic ISS component list
     * @param filter ISS filter
     */
    public IssListViewAdapter(List<IssComponent> viewAdapters, IssFilter filter) {
        this.viewAdapters = viewAdapters;
        this.filter = filter;
    }

    /**
     * @see android.widget.Filterable#getFilter()
     */
    @Override
    public android.widget.Filter getFilter() {
        return filter;
    }

    /**
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        // Total rows is the sum of every component's count; a component with zero rows adds
        // nothing and takes no space.
        int count = 0;
        for (IssViewAdapter viewAdapter : viewAdapters) {
            count += viewAdapter.getCount();
        }
        return count;
    }

    /**
     * @see android.widget.BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Example: with component counts 3 and 5, position 4 skips the first (4 >= 3, pos becomes
        // 1) and returns item 1 of the second.
        int pos = position;
        for (IssViewAdapter viewAdapter : viewAdapters) {
            if (pos < viewAdapter.getCount()) {
                return viewAdapter.getItem(pos);
            } else {
                pos -= viewAdapter.getCount();
            }
        }
        // Reached only when position is at or beyond the sum of all counts.
        return null;
    }

    /**
     * @see android.widget.BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        int pos = position;
        for (IssViewAdapter adapter : viewAdapters) {
            if (pos < adapter.getCount()) {
                return adapter.getItemId(pos);
            } else {
                pos -= adapter.getCount();
            }
        }
        return -1;
    }

    /**
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // The list view requires every value from getItemViewType to lie below this count, so each
        // component must draw its types from IssViewType.
        return IssViewType.getCount();
    }

    /**
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        int pos = position;
        for (IssViewAdapter adapter : viewAdapters) {
            if (pos < adapter.getCount()) {
                return adapter.getItemViewType(pos);
            } else {
                pos -= adapter.getCount();
            }
        }
        return -1;
    }

    /**
     * @see android.widget.BaseAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int pos = position;
        for (IssViewAdapter adapter : viewAdapters) {
            if (pos < adapter.getCount()) {
                // The recycled view goes to whichever component owns the position, so it may have
                // been built by another component with the same view type.
                convertView = adapter.getView(pos, convertView, parent);
                return convertView;
            } else {
                pos -= adapter.getCount();
            }
        }
        // Past the total count, any recycled view is hidden and returned rather than dropped; with
        // none, null is returned.
        if (convertView != null) {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Retrieves search query for the given position.
     * 
     * @param position position in ISS list.
     * 
     * @return Retail search query.
     */
    public RetailSearchQuery getQuery(int position) {
        // Same walk as getItem; null when the position lies past all components.
        int pos = position;
        for (IssViewAdapter adapter : viewAdapters) {
            if (pos < adapter.getCount()) {
                return adapter.getQuery(pos);
            } else {
                pos -= adapter.getCount();
            }
        }
        
        return null;
    }
}
