/*
 * A search entry view that puts together a search box, its bar and a suggestion list. Callers pass
 * in the term, department, alias, URL and feature flags, then call updateEntryView. The first call
 * builds the IssContext, the components, the IssFilter, the text watcher and the list adapter;
 * every call fills the box, sets the hint and shows the keyboard. Typing flows through
 * SearchBoxTextWatcher to the components and the filter, and when filtering completes the adapter
 * is refreshed. A search can be submitted from the keyboard action, from DoSearchListener or from
 * a suggestion click, and each sends a RetailSearchQuery to the listener.
 */
package com.amazon.retailsearch.android.ui.iss;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;
import com.amazon.retailsearch.android.ui.UIUtils;
import com.amazon.retailsearch.android.ui.entry.RetailSearchEditText;
import com.amazon.retailsearch.android.ui.entry.RetailSearchEntryBar;
import com.amazon.retailsearch.android.ui.entry.SearchEntryViewListener;
import com.amazon.retailsearch.android.ui.iss.actions.ActionsIssComponent;
import com.amazon.retailsearch.android.ui.iss.general.GeneralIssComponent;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RetailSearchEntry extends SearchEntryView {
    protected RetailSearchEditText searchBox;
    protected ListView listView;
    protected RetailSearchEntryBar searchBar;

    /**
     * Holds the actions component first and the general component second; this order is the order
     * processQuery is called in, and the filter and adapter receive the same list.
     */
    private List<IssComponent> issComponents;
    private ActionsIssComponent actionsIssComponent;
    private GeneralIssComponent generalIssComponent;
    private IssListViewAdapter adapter;
    private IssContext issContext;
    private IssFilter filter;
    private SearchEntryViewListener listener;
    /**
     * Used only to prefill an empty box when neither a search term nor a department is set.
     */
    private String previousSearchTerm;
    /**
     * If this is still null when updateEntryView runs, it takes the box's current text, and that
     * value is kept from then on.
     */
    private String searchTerm;
    private String currentDepartmentName;
    private String searchUrl;
    private String searchAlias;

    private boolean voiceEnabled;
    private boolean showBarcodeEntry = false;
    private boolean hasSnapIt = false;
    private boolean isFlowEnabled = false;
    private boolean customHintText = false;
    private boolean showBarcodeIconForFlow;
    @Inject
    RetailSearchAndroidPlatform platform;

    private SearchBoxTextWatcher textWatcher;

    private boolean skipDepartmentResultsFromISS = false;

    public RetailSearchEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fills platform through the inject adapter during construction, so it is available by the
        // time updateEntryView posts work to it.
        RetailSearchDaggerGraphController.inject(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These views only exist after inflation, so any method that touches searchBox, searchBar
        // or listView, setListener included, requires this method to have run.
        searchBar = (RetailSearchEntryBar) findViewById(R.id.rs_search_entry_bar);
        searchBox = (RetailSearchEditText) searchBar.findViewById(R.id.rs_search_src_text);
        listView = (ListView) findViewById(R.id.rs_search_suggestion_list_view);

        searchBox.enableClearTextButton(true);
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearchSubmitted = false;
                // Only the Go action is consumed; other actions return false so the default editor
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    isSearchSubmitted = true;

                    String keywords = v.getText().toString().trim();
                    // For example, "  * * " trims to "* *", which contains only asterisks and
                    // spaces, so the box is cleared and no search runs.
                    if (isInvalidatedKeywords(keywords)) {
                        v.setText("");
                    } else {
                        doSearch(keywords.trim());
                    }
                }
                return isSearchSubmitted;
            }
        });
        searchBox.setDoSearchListener(new RetailSearchEditText.DoSearchListener() {
            @Override
            public void doSearch(String searchTerm) {
                RetailSearchEntry.this.doSearch(searchTerm);
            }
        });
        searchBar.findViewById(R.id.rs_search_plate).setBackgroundColor(getResources().getColor(R.color.rs_action_bar_end_color));
    }

    /**
     * register the search ISS components (actions and general)
     */
    private void registerISSComponents(IssContext issContext) {
        // The handler reads filter and searchBox when it is called, so it uses the filter that
        // updateEntryView assigns right after this registration.
        IssHandler issHandler = new SearchIssHandler();

        // Actions ISS component
        this.actionsIssComponent = new ActionsIssComponent(getContext(), issContext);

        // All other general ISS component
        this.generalIssComponent = new GeneralIssComponent(getContext(), issContext, issHandler);

        // apply listener to active components
        this.actionsIssComponent.setQuerySubmitListener(listener);
        this.generalIssComponent.setIssListener(listener);

        issComponents = new ArrayList<IssComponent>();
        issComponents.add(this.actionsIssComponent);
        issComponents.add(this.generalIssComponent);
    }

    @Override
    public void updateEntryView() {
        if (searchTerm == null) {
            // A null getText result leaves searchTerm null, and the next call will try the box
            // again.
            searchTerm = searchBox.getText() != null ? searchBox.getText().toString() : null;
        }
        // Components, filter, watcher and adapter are built once, on the first call. Later calls
        // only refresh the department and alias, so flag setters called after that have no effect.
        if (issContext == null) {
            issContext = new IssContext();
            issContext.setCurrentDepartment(currentDepartmentName);
            issContext.setBarcodeEnabled(showBarcodeEntry);
            issContext.setFlowEnabled(isFlowEnabled);
            issContext.setSnapItEnabled(hasSnapIt);
            issContext.setVoiceEnabled(voiceEnabled);
            issContext.setShowBarcodeIconForFlow(showBarcodeIconForFlow);
            issContext.setSkipDepartmentResults(skipDepartmentResultsFromISS);
            registerISSComponents(issContext);

            // set up the filter
            filter = new IssFilter(issContext, issComponents, new SearchFilterListener(), searchBox);

            // set up the text watcher to trigger the suggestions during text changes event
            textWatcher = new SearchBoxTextWatcher(getContext(), issContext, issComponents, filter, searchBox);
            textWatcher.setListener(listener);
            // remove the existing text watcher and add the new one
            searchBox.removeTextChangedListener(searchBox.getTextChangedListener());
            searchBox.addTextChangedListener(textWatcher);

            // set up the ISS list view adapter
            adapter = new IssListViewAdapter(issComponents, filter);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ListViewItemClickListener());
        } else {
            // On later calls only the department and alias change; voice, barcode, flow, snap-it
            // and skip settings keep the values from the first call.
            issContext.setCurrentDepartment(currentDepartmentName);
        }
        // The search alias goes with the department, so it is refreshed on every call too.
        issContext.setSearchAlias(searchAlias);

        // The box is filled only if it is empty, so text the user has already typed is never
        // overwritten.
        updateSearchEditText(searchTerm);

        // Focus and caret are set in a posted task instead of inline, and the length is read when
        // the task runs; with "shoes" in the box the caret goes to 5.
        platform.invokeLater(new Runnable() {
            @Override
            public void run() {
                searchBox.requestFocus();
                // always set the cursor at the end of the search keywords.
                searchBox.setSelection(searchBox.getText().length());
            }
        });

        // The custom hint replaces the department hint entirely; otherwise the department name, or
        // the all-departments string when no name is set, is formatted into the department text
        // and appended to the menu item string.
        if (customHintText) {
            searchBox.setHint(getResources().getString(R.string.rs_custom_hint_text));
        } else {
            if (!TextUtils.isEmpty(currentDepartmentName)) {
                searchBox.setHint(getResources().getString(R.string.rs_search_menu_item) + " " +
                        getResources().getString(R.string.rs_search_suggestions_department_text, currentDepartmentName));
            } else {
                searchBox.setHint(getResources().getString(R.string.rs_search_menu_item) + " " +
                        getResources().getString(R.string.rs_search_suggestions_department_text,
                                getResources().getString(R.string.rs_search_all_departments)));
            }
        }

        // The keyboard is requested on every update and again in onPushViewCompleted.
        showSoftKeyBoard();
    }

    @Override
    public void setListener(SearchEntryViewListener listener) {
        // The listener is also passed on to the box and the bar; both were found in
        // onFinishInflate, so that must have run first.
        this.listener = listener;
        searchBox.setListener(listener);
        searchBar.setListener(listener);
    }

    @Override
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    @Override
    public void setCurrentDepartmentName(String currentDepartmentName) {
        this.currentDepartmentName = currentDepartmentName;
        // The specialty check runs from each of the three setters, so the result does not depend
        // on call order: once the alias is "APS", a URL or department set later is cleared again
        // right away.
        checkForSpecialtyAps();
    }

    @Override
    public void setPreviousSearchTerm(String previousSearchTerm) {
        this.previousSearchTerm = previousSearchTerm;
    }

    @Override
    public void setSearchUrl(String url) {
        this.searchUrl = url;
        checkForSpecialtyAps();
    }

    @Override
    public void setSearchAlias(String alias) {
        this.searchAlias = alias;
        checkForSpecialtyAps();
    }

    @Override
    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    @Override
    public void setShowBarcodeEntry(boolean showBarcodeEntry) {
        this.showBarcodeEntry = showBarcodeEntry;
    }

    @Override
    public void setHasSnapIt(boolean hasSnapIt) {
        this.hasSnapIt = hasSnapIt;
    }

    @Override
    public void setCustomHintText(boolean customHintText) {
        this.customHintText = customHintText;
    }

    @Override
    public void setShowBarcodeIconForFlow(boolean showVisualScan) {
        this.showBarcodeIconForFlow = showVisualScan;
    }

    @Override
    public void setSkipDepartmentResultsFromISS(boolean skipDepartmentResultsFromISS) {
        this.skipDepartmentResultsFromISS = skipDepartmentResultsFromISS;
    }

    @Override
    public void setFlowEnabled(boolean flowEnabled) {
        isFlowEnabled = flowEnabled;
    }

    @Override
    public void onPushViewCompleted() {
        showSoftKeyBoard();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Flag 0 asks for the soft input with no extra show options.
     */
    private void showSoftKeyBoard() {
        final InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchBox, 0);
    }

    protected String getCurrentDepartmentName() {
        return currentDepartmentName;
    }

    protected String getPreviousSearchTerm() {
        return previousSearchTerm;
    }

    private void checkForSpecialtyAps() {
        // The literal is the receiver, so a null alias is simply not a match; the comparison
        // ignores case, so "aps" counts too.
        if ("APS".equalsIgnoreCase(searchAlias)) {
            searchUrl = null;
            currentDepartmentName = null;
        }
    }

    private boolean isInvalidatedKeywords(String keywords) {
        // Empty input, or input made only of '*' and whitespace, is invalid; for example "**" is
        // rejected while "a*" is accepted.
        return TextUtils.isEmpty(keywords) || keywords.matches("^(\\*|\\s)*$");
    }

    public class ListViewItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UIUtils.closeSoftKeyboard(searchBox);
            // With no listener the click only closes the keyboard; the box text and the
            // past-searches flag stay as they are.
            if (RetailSearchEntry.this.listener != null) {
                // update the search box
                RetailSearchQuery query = adapter.getQuery(position);
                listener.onQuerySubmit(query);
                // Setting the text fires the registered text watcher, so suggestions are
                // recomputed for the chosen query's keywords.
                searchBox.setText(query.getKeywords());
                // Marks past searches for refresh so the query just submitted can appear in later
                // suggestions.
                RetailSearchEntry.this.issContext.setForceUpdatePastSearches(true);
            }
        }
    }

    public class SearchFilterListener implements IssFilter.FilterListener {
        @Override
        public void publishCompleted(String keywords, Object data) {
            // The adapter is null until the first updateEntryView, and publishes before then are
            // ignored.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles callbacks from the ISS components
     */
    private class SearchIssHandler implements IssHandler {
        @Override
        public synchronized void filter() {
            filter.filter(searchBox.getText());
        }

        @Override
        public synchronized void updateSearchBoxKeywords(String keywords) {
            // The text is replaced only when the new keywords are non-empty and differ from the
            // box, so an identical update does not set the text again and fire the watcher; the
            // caret then moves to the end.
            if (!TextUtils.isEmpty(keywords) &&
                (searchBox.getText() != null &&
                        !keywords.equals(searchBox.getText().toString()))) {
                searchBox.setText(keywords);
                searchBox.setSelection(keywords.length());
            }
        }
    }

    /**
     * Fill the search edit text only when it is empty.
     * 1. If a search term is passed in, use it.
     * 2. Otherwise, when no department is set, use the previous search term.
     */
    protected void updateSearchEditText(String searchTerm) {
        if (TextUtils.isEmpty(searchBox.getText())) {
            if (!TextUtils.isEmpty(searchTerm)) {
                searchBox.setText(searchTerm);
            } else {
                // When a department is set and no term is given, the box is left empty and the
                // previous term is not used.
                if (TextUtils.isEmpty(currentDepartmentName)) {
                    String prevSearchTerm = getPreviousSearchTerm();
                    searchBox.setText(TextUtils.isEmpty(prevSearchTerm) ? "" : prevSearchTerm);
                }
            }
        }
    }

    protected void doSearch(String searchTerm) {
        RetailSearchQuery retailSearchQuery;
        // Both branches build the same query; the search URL is attached only when it is
        // non-empty, and checkForSpecialtyAps clears it for the APS alias.
        if (!TextUtils.isEmpty(searchUrl)) {
            retailSearchQuery = new RetailSearchQuery(searchTerm);
            retailSearchQuery.setSearchUrl(searchUrl);
        } else {
            retailSearchQuery = new RetailSearchQuery(searchTerm);
        }
        // notify ISS Components
        for (IssComponent issComponent: issComponents) {
            issComponent.processQuery(retailSearchQuery);
        }
        // The listener and issContext are used without null checks, so setListener and at least
        // one updateEntryView call must come before any search.
        listener.onQuerySubmit(retailSearchQuery);
        UIUtils.closeSoftKeyboard(RetailSearchEntry.this);
        RetailSearchEntry.this.issContext.setForceUpdatePastSearches(true);
    }
}
