/*
 * A TextWatcher that turns every edit of the search box into suggestion work. On each change it
 * logs the first non-empty keystroke once per IssContext and passes non-blank text to every
 * component as a RetailSearchQuery. It then restarts search-box prefetching, rebinds the box's
 * show and hide callbacks to the newest query, and runs the IssFilter on the text. The components,
 * IssContext, filter and box are shared with the view that built the watcher.
 */
package com.amazon.retailsearch.android.ui.iss;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.amazon.retailsearch.android.api.log.RetailSearchLoggingProvider;
import com.amazon.retailsearch.android.api.log.SearchBoxLogger;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;
import com.amazon.retailsearch.android.ui.entry.DisplayStateChangeListener;
import com.amazon.retailsearch.android.ui.entry.RetailSearchEditText;
import com.amazon.retailsearch.android.ui.entry.TransientSearchChangeListener;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.interaction.PrefetchingManager;

import java.util.List;

import javax.inject.Inject;

public class SearchBoxTextWatcher implements TextWatcher {
    protected final Context context;
    protected final RetailSearchEditText searchBox;
    private final IssContext issContext;
    private final List<IssComponent> issComponents;
    private TransientSearchChangeListener transientSearchChangeListener;
    private IssFilter issFilter = null;
    /**
     * The logger is fetched once, when the watcher is created, and reused for every keystroke.
     */
    private SearchBoxLogger searchBoxLogger = RetailSearchLoggingProvider.getInstance().getSearchBoxLogger();

    @Inject
    PrefetchingManager prefetchingManager;

    public SearchBoxTextWatcher(Context context, IssContext issContext, List<IssComponent> issComponents,
            IssFilter filter, RetailSearchEditText searchBox) {
        // Injection comes first so prefetchingManager is set before any text change can reach
        // updateSuggestions.
        RetailSearchDaggerGraphController.inject(this);
        this.context = context;
        this.issContext = issContext;
        this.issComponents = issComponents;
        this.issFilter = filter;
        this.searchBox = searchBox;
    }

    public void setListener(TransientSearchChangeListener changeListener) {
        transientSearchChangeListener = changeListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Logging for search box suggestions first keystroke
        if (issContext != null && !issContext.isFirstKeystrokeLogged()) {
            // A change that leaves the box empty, such as clearing it, does not count as the first
            // keystroke.
            if (!TextUtils.isEmpty(s)) {
                searchBoxLogger.searchSuggestionsFirstKeyStroke();
                issContext.setIsFirstKeystrokeLogged(true);
            }
        }
        updateSuggestions(s, false);
    }

    protected void updateSuggestions(CharSequence s, boolean forceUpdate) {
        final RetailSearchQuery query;
        // Whitespace-only text such as "   " counts as no query: the components are skipped,
        // onQueryCleared fires, and the filter receives "".
        if (s != null && !TextUtils.isEmpty(s.toString().trim())) {
            query = new RetailSearchQuery(s.toString());
            for (IssComponent issComponent : issComponents) {
                issComponent.processQuery(query);
            }
        } else {
            query = null;
            s = "";
            // there is no query
            if (transientSearchChangeListener != null) {
                transientSearchChangeListener.onQueryCleared();
            }
        }

        // Pending prefetches are cancelled before the new one starts; a blank box passes a null
        // query.
        prefetchingManager.cancelPreviousSearchBoxPrefetchingRequests();
        prefetchingManager.prefetchForSearchBox(query);

        // The display listener is replaced on every change, so showing or hiding the box always
        // acts on the latest query.
        searchBox.setDisplayStateChangeListener(new DisplayStateChangeListener() {
            @Override
            public void onShow() {
                prefetchingManager.prefetchForSearchBox(query);
            }

            @Override
            public void onHide() {
                prefetchingManager.cancelPreviousSearchBoxPrefetchingRequests();
            }
        });

        // Non-blank text is filtered as typed, untrimmed.
        issFilter.filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
