/*
 * Supplies at most one dropdown row of search actions, namely voice, snap, flow and barcode
 * toggles. fetchData uses IssContext flags to decide whether that row exists, and passes it, or
 * null, to the data-source listener. The caller stores the result through setData, and getView
 * then renders it by copying the row's flags into an ActionViewBuilder wired to the listener given
 * in setQuerySubmitListener.
 */
package com.amazon.retailsearch.android.ui.iss.actions;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.api.display.input.listeners.QuerySubmitListener;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;
import com.amazon.retailsearch.android.ui.entry.ActionViewBuilder;
import com.amazon.retailsearch.android.ui.entry.RetailSearchSuggestionRow;
import com.amazon.retailsearch.android.ui.iss.IssComponent;
import com.amazon.retailsearch.android.ui.iss.IssContext;
import com.amazon.retailsearch.android.ui.iss.IssDataSourceListener;
import com.amazon.retailsearch.android.ui.iss.IssViewType;
import com.amazon.retailsearch.log.AppLog;
import com.amazon.retailsearch.log.MessageLogger;

public class ActionsIssComponent implements IssComponent<RetailSearchSuggestionRow> {
    private static final MessageLogger log = AppLog.getLog(ActionsIssComponent.class);

    private final Context context;
    private final LayoutInflater layoutInflater;
    private IssContext issContext;
    /**
     * Holds the single action row, or null when none applies; getCount reports 0 or 1 from it, and
     * getItem returns it for any position.
     */
    private RetailSearchSuggestionRow data;
    private String keywords;

    private boolean isLoading;
    private QuerySubmitListener<RetailSearchQuery> querySubmitListener;

    public ActionsIssComponent(Context context, IssContext issContext) {
        this.context = context;
        this.issContext = issContext;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void fetchData(String keywords, IssDataSourceListener dataSourceListener) {
        // Without a listener nothing is computed, because the result would have nowhere to go.
        if (dataSourceListener != null) {
            isLoading = true;
            RetailSearchSuggestionRow row = null;
            // only when top-level, need to show action rows
            if (issContext.hasActionItems() && TextUtils.isEmpty(issContext.getCurrentDepartment())) {
                // At top level, meaning action items are on and no department is chosen, the row
                // appears only while the box is empty or on first entry. For example, keywords
                // "tv" on a later visit leave row null, so after setData getCount is 0.
                if (TextUtils.isEmpty(keywords) || issContext.isFirstTimeEnter()) {
                    row = new RetailSearchSuggestionRow (
                            issContext.isVoiceEnabled(),
                            issContext.isSnapItEnabled(),
                            issContext.isFlowEnabled(),
                            issContext.showBarcodeIconForFlow(),
                            issContext.isBarcodeEnabled());
                }
            }
            isLoading = false;
            // This is called even when row is null, so the listener receives a result, possibly
            // empty, on every fetch.
            dataSourceListener.fetchComplete(row);
        }
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public synchronized void setData(String keywords, RetailSearchSuggestionRow retailSearchSuggestionRow) {
        this.keywords = keywords;
        data = retailSearchSuggestionRow;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return data;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return IssViewType.ACTION_ROW.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       if (data == null) {
           // With no row, this only logs an error and returns convertView as it was given.
           log.error("getView called for invalid position (" + position + ")");
       } else {
           // The cast assumes any recycled view is a LinearLayout inflated from
           // rs_iss_row_suggestion; any other view type here throws ClassCastException.
           LinearLayout view = (LinearLayout)convertView;
           if (view == null) {
               view = (LinearLayout)layoutInflater.inflate(R.layout.rs_iss_row_suggestion, parent, false);
           }
           // A new builder is made on every bind, so querySubmitListener must already be set for
           // the built action views to receive it.
           ActionViewBuilder viewBuilder = new ActionViewBuilder(view, querySubmitListener);
           viewBuilder.showVoice = data.voiceEnabled();
           viewBuilder.showScan = data.showBarcode();
           viewBuilder.showSnap = data.hasSnap();
           viewBuilder.showFlow = data.isFlowEnabled();
           viewBuilder.showBarcodeIconForFlow = data.showBarcodeIconForFlow();
           viewBuilder.build();
           convertView = view;
       }

        return convertView;
    }

    @Override
    public RetailSearchQuery getQuery(int position) {
        return null;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void processQuery(RetailSearchQuery query) {
        // do nothing here
    }

    /**
     * Later getView calls pass this listener to ActionViewBuilder; views that were already built
     * keep the listener they were given.
     */
    public void setQuerySubmitListener(QuerySubmitListener<RetailSearchQuery> querySubmitListener) {
        this.querySubmitListener = querySubmitListener;
    }

}
