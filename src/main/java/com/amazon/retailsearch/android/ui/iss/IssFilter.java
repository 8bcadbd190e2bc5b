package com.amazon.retailsearch.android.ui.iss;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Filter;

import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.interaction.PrefetchingManager;
import com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform;

import java.util.List;

import javax.inject.Inject;

/**
 * An intermediate adapter to manage ISS data sources and filters. Every ISS
 * component fetches data for the query in the search box, and once data is
 * available for a component, that data is handed to the component on the
 * main thread for rendering in the ISS list.
 */
public class IssFilter extends Filter {
    
    /**
     * All ISS components
     */
    private List<IssComponent> issComponents;
    
    /**
     * ISS context
     */
    private IssContext issContext;

    /**
     * Manager of ISS prefetching requests.
     */
    @Inject
    PrefetchingManager prefetchingManager;
    
    /**
     * Listener for suggestions update.
     */
    private FilterListener filterListener;
    
    /**
     * Platform used to run UI updates on the main thread.
     */
    @Inject
    RetailSearchAndroidPlatform platform;
    
    /**
     * Interface to observe complete status when publishing results.
     */
    interface FilterListener {
        void publishCompleted(String query, Object issData);
    }

    /**
     * Search box
     */
    private EditText searchBox;

    public IssFilter(IssContext issContext, List<IssComponent> issComponents, FilterListener filterListener, EditText searchBox) {
        RetailSearchDaggerGraphController.inject(this);
        this.issContext = issContext;
        this.issComponents = issComponents;
        this.filterListener = filterListener;
        this.searchBox = searchBox;
    }

    /**
     * This method performs the actual data filtering for all the ISS data
     * sources.
     * 
     * We do not use FilterResults. Each data source fetches data asynchronously
     * through the {@link IssDataSource#fetchData(String, IssDataSourceListener)} method.
     * 
     * @param constraint The query entered in the search box.
     * 
     * @return null
     */
    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
        // Each of the data sources will perform its own filtering of the
        // constraint. Can ignore the return object here.
        if (constraint != null) {
            // Every component starts its own fetch for the same query, and their results can
            // arrive in any order.
            for (final IssComponent issComponent : issComponents) {
                issComponent.fetchData(constraint.toString(), new IssDataSourceListener() {
                    
                    @Override
                    public void fetchComplete(final Object issData) {
                        // fetchComplete may run on a worker thread, so rendering is posted to the
                        // main thread, where updateUI requires it to run.
                        platform.invokeLater(new Runnable() {
                            
                            @Override
                            public void run() {
                                // The query captured here is the one this fetch was for, not the
                                // box's current text; updateUI compares the two to drop stale
                                // responses.
                                updateUI(issComponent, constraint.toString(), issData);
                            }
                        });
                        
                    }
                });
            }
            // This is cleared only for a non-null constraint, so a null constraint leaves the
            // first-time-enter flag unchanged.
            issContext.setFirstTimeEnter(false);
        }
        // Returning null is fine because publishResults ignores its results; each component
        // publishes its own data from updateUI.
        return null;
    }

    /**
     * Stub. Not used. We are performing our own "filtering" on each ISS filter.
     * Because each type of data has its own filter, we do not have standard way
     * to publish results. This means that each filter, after it has finished
     * 'filtering' data, needs to tell the base adapter when it is ready to be
     * rendered.
     * 
     * @param constraint The query entered in the search box.
     * @param results Data publish results.
     */
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Not using because each component filters
        // independently and does its own rendering.
    }

    /**
     * Update UI with retrieved ISS data. All listeners must call this method on
     * the main thread.
     * 
     * @param issComponent Suggestion provider.
     * @param query The query entered in the search box.
     * @param issData Retrieved ISS data.
     */
    @SuppressWarnings("unchecked")
    protected void updateUI(IssComponent issComponent, String query, Object issData) {
        if (issComponent != null) {
            boolean updateUI = false;
            // Off the main thread updateUI stays false, so the data is silently dropped rather
            // than touching views.
            if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
                // check if ISS response is still for latest key word.
                String currentKeyword = searchBox.getText().toString();
                // The response is kept when either string is empty or one is a prefix of the
                // other. For example, with the box at "ipho", a response for "iph" or "iphone" is
                // kept and one for "ipad" is dropped.
                if (TextUtils.isEmpty(currentKeyword) || TextUtils.isEmpty(query) || 
                        currentKeyword.startsWith(query) || query.startsWith(currentKeyword)) {
                    updateUI = true;
                }
            }
            
            if (updateUI) {
                // The data is handed to the component before the listener is notified, so the
                // listener sees the component already updated.
                issComponent.setData(query, issData);
                
                // notify filter listener.
                if (filterListener != null) {
                    filterListener.publishCompleted(query, issData);
                }
                
                // cancel prefetch requests because UI has been updated.
                prefetchingManager.cancelPreviousISSPrefetchingRequests();
            }
        }
    }
}
