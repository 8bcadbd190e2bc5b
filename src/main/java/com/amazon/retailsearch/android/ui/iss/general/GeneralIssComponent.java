/*
 * Turns suggestion items from a SuggestionDataProvider into dropdown rows, renders them, and
 * builds RetailSearchQuery objects carrying ISS engagement data and ref-tags. fetchData fetches
 * the items and converts them to rows, lets an optional ISSListener alter them, and passes them to
 * the data-source listener; setData then stores the rows and compiles the keyword matcher that
 * getView and getQuery read. Each rendered row gets keyword bolding, a department label, a
 * query-builder button that prefetches, and a delete button for past searches. That delete button
 * runs on a background thread, sets the IssContext force-update flag, which the next fetchData
 * consumes, and then asks the IssHandler to filter again.
 */
package com.amazon.retailsearch.android.ui.iss.general;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.api.display.input.listeners.ISSListener;
import com.amazon.retailsearch.android.api.log.RetailSearchLogger;
import com.amazon.retailsearch.android.api.log.RetailSearchLoggingProvider;
import com.amazon.retailsearch.android.api.log.SearchBoxLogger;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;
import com.amazon.retailsearch.android.ui.ViewHolder;
import com.amazon.retailsearch.android.ui.entry.DisplayStateChangeListener;
import com.amazon.retailsearch.android.ui.entry.RetailSearchSuggestionRow;
import com.amazon.retailsearch.android.ui.entry.SuggestionRowModifier;
import com.amazon.retailsearch.android.ui.entry.SuggestionTextView;
import com.amazon.retailsearch.android.ui.iss.IssComponent;
import com.amazon.retailsearch.android.ui.iss.IssContext;
import com.amazon.retailsearch.android.ui.iss.IssDataSourceListener;
import com.amazon.retailsearch.android.ui.iss.IssHandler;
import com.amazon.retailsearch.android.ui.iss.IssViewType;
import com.amazon.retailsearch.data.ISuggestionDataProvider;
import com.amazon.retailsearch.data.SuggestionDataItem;
import com.amazon.retailsearch.data.SuggestionDataProvider;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.interaction.PrefetchingManager;
import com.amazon.retailsearch.metrics.IssLogger;
import com.amazon.retailsearch.util.Utils;
import com.amazon.searchapp.retailsearch.client.SearchConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class GeneralIssComponent implements IssComponent<List<RetailSearchSuggestionRow>> {
    private static final String ALIAS_APS = "aps";
    private static final RetailSearchLogger retailSearchLogger = RetailSearchLoggingProvider.getInstance().getRetailSearchLogger();
    private static final SearchBoxLogger searchBoxLogger = RetailSearchLoggingProvider.getInstance().getSearchBoxLogger();
    /**
     * One bold StyleSpan instance is shared by every highlighted suggestion text.
     */
    private static final StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);

    /**
     * This is filled by the Dagger inject call in the constructor; the click and show listeners
     * built in getView dereference it.
     */
    @Inject PrefetchingManager prefetchingManager;

    private Context context;
    private IssContext issContext;
    private IssHandler issHandler;
    private ISuggestionDataProvider suggestionDataProvider;
    private LayoutInflater layoutInflater;

    private List<RetailSearchSuggestionRow> data;
    private String keywords;
    /**
     * Word-start matcher for the latest non-empty keywords, compiled in setData; setSuggestionBold
     * uses it only when isCNJP is false.
     */
    private Pattern pattern;
    private boolean isLoading;
    private ISSListener issListener;
    private final boolean isCNJP;

    public GeneralIssComponent(Context context, IssContext issContext, IssHandler issHandler) {
        // Injection runs first, so prefetchingManager is set before any getView listener can reach
        // it.
        RetailSearchDaggerGraphController.inject(this);
        this.context = context;
        this.issContext = issContext;
        this.issHandler = issHandler;
        // With a null context, the provider and inflater stay null, so fetchData returns without
        // calling its listener.
        if (context != null) {
            suggestionDataProvider = new SuggestionDataProvider(context);
            layoutInflater = LayoutInflater.from(context);
        }

        String locale = SearchConfiguration.getConfiguration().getRealm().getLocale();
        // True when the realm locale string equals the China or Japan locale; this makes bolding
        // match the keywords anywhere in the text rather than only at a word start.
        isCNJP = Locale.CHINA.toString().equals(locale) || Locale.JAPAN.toString().equals(locale);
    }

    @Override
    public void fetchData(String keywords, IssDataSourceListener dataSourceListener) {
        // Both the provider and a listener are required; otherwise the call does nothing and
        // fetchComplete is never invoked.
        if (suggestionDataProvider != null && dataSourceListener != null) {
            isLoading = true;

            boolean isForceUpdatePastSearches;
            // The flag is read and cleared under one lock on issContext, so a force-refresh
            // request applies to exactly one getSuggestions call. Later fetches pass false until
            // the delete handler in getView sets the flag again.
            synchronized (issContext) {
                isForceUpdatePastSearches = issContext.isForceUpdatePastSearches();
                issContext.setForceUpdatePastSearches(false);
            }

            List<SuggestionDataItem> suggestionDataItems = suggestionDataProvider.getSuggestions(issContext.getSearchAlias(), keywords,
                    isForceUpdatePastSearches, issContext.isSkipDepartmentResults());

            // A null item list from the provider yields null rows, and that null is what
            // fetchComplete receives.
            List<RetailSearchSuggestionRow> rows = generateSuggestionRows(suggestionDataItems);

            if (issListener != null) {
                // Any exception from the listener is logged and swallowed, so the rows are still
                // delivered.
                try {
                    issListener.preRenderSuggestions(new SuggestionRowModifier(rows));
                } catch (Exception e) {
                    retailSearchLogger.error("An exception occurred while modifying the suggestions.", e);
                }
            }

            isLoading = false;
            dataSourceListener.fetchComplete(rows);
        }
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public synchronized void setData(String keywords, List<RetailSearchSuggestionRow> data) {
        this.keywords = keywords;
        this.data = data;
        // For empty keywords the previous pattern is kept, but setSuggestionBold returns early for
        // an empty term, so it is not used. Example: keywords "Red Sh" compile to a
        // start-or-whitespace group followed by the quoted "red sh".
        if (!TextUtils.isEmpty(keywords)) {
            pattern = Pattern.compile("(^|(?:\\s))" + Pattern.quote(keywords.toLowerCase()));
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public RetailSearchSuggestionRow getItem(int position) {
        // position must be within the stored list; List.get throws otherwise.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return IssViewType.SUGGESTION_ROW.getValue();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LinearLayout view;
        // A recycled row is rebound in place; every optional child's visibility is set explicitly
        // below so that state from an earlier row does not leak through.
        if (convertView == null) {
            view = (LinearLayout) layoutInflater.inflate(R.layout.rs_iss_row_suggestion, parent, false);
        } else {
            view = (LinearLayout) convertView;
        }

        // An empty or null list, or a null row, hides the view instead of failing.
        if (Utils.isEmpty(data)) {
            view.setVisibility(View.GONE);
        } else {
            final RetailSearchSuggestionRow row = data.get(position);
            if (row == null) {
                view.setVisibility(View.GONE);
            } else {
                SuggestionTextView suggestionTextView = ViewHolder.get(view, R.id.rs_search_dropdown_item_text);
                final String searchSuggestion = row.getSuggestion();
                suggestionTextView.setText(searchSuggestion);
                setSuggestionBold(suggestionTextView, keywords);

                final String type = row.getSuggestionType().name();

                ImageView clearImage = ViewHolder.get(view, R.id.rs_search_dropdown_item_clear);
                // Past-search and merged rows get the past-search color and a visible clear
                // button; every other type hides the button so a recycled view does not keep it.
                if (SuggestionDataItem.SuggestionType.PAST_SEARCHES.name().equals(type)
                        || SuggestionDataItem.SuggestionType.MERGED.name().equals(type)) {
                    suggestionTextView.setTextColor(context.getResources().getColor(R.color.rs_search_iss_pastsearches));
                    final String pastSearchId = row.getPastSearchId();
                    final String deleteURL = row.getDeleteUrl();
                    clearImage.setVisibility(View.VISIBLE);
                    final LinearLayout layout = view;
                    clearImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delete the past search in the background
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The delete runs off the UI thread. The force flag is set
                                    // before filter() so that the refetch it triggers asks the
                                    // provider for fresh past searches without the deleted entry.
                                    suggestionDataProvider.deletePastSearches(pastSearchId, deleteURL);
                                    issContext.setForceUpdatePastSearches(true);
                                    if (issHandler != null) {
                                        // Filtering starts once the delete is done, so the refresh
                                        // no longer shows the deleted entry.
                                        issHandler.filter();
                                    }
                                }
                            }).start();

                            // Logging and the fade run immediately on click, without waiting for
                            // the background delete to finish.
                            searchBoxLogger.recordRecentSearchCleared();

                            // Fade out the cleared row
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                // The 500 ms fade leaves the row in place, since fillAfter is
                                // false, until the filter refresh replaces the list. On older API
                                // levels the row is hidden at once instead.
                                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                                anim.setDuration(500);
                                anim.setRepeatCount(0);
                                anim.setFillAfter(false);
                                layout.startAnimation(anim);
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    suggestionTextView.setTextColor(context.getResources().getColor(android.R.color.black));
                    clearImage.setVisibility(View.GONE);
                }

                TextView departmentTextView = ViewHolder.get(view, R.id.rs_search_dropdown_item_department);
                String departmentName = row.getDepartment();

                if (!TextUtils.isEmpty(departmentName)) {
                    String formatDepartmentName = context.getResources().getString(
                            R.string.rs_search_suggestions_department_text, departmentName);
                    departmentTextView.setVisibility(View.VISIBLE);
                    departmentTextView.setText(formatDepartmentName);
                } else {
                    departmentTextView.setVisibility(View.GONE);
                }

                ImageView queryBuilderImage = ViewHolder.get(view, R.id.rs_search_dropdown_item_query_builder);
                // The query-builder button is shown on every suggestion row. A click puts the
                // suggestion plus a trailing space into the search box and prefetches this row's
                // query.
                queryBuilderImage.setVisibility(View.VISIBLE);
                queryBuilderImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Start a query builder session
                        if (issHandler != null) {
                            issHandler.updateSearchBoxKeywords(searchSuggestion + " ");
                        }
                        searchBoxLogger.recordQueryBuilderUsage();

                        // Prefetch when query builder being used
                        RetailSearchQuery query = getQuery(position);
                        prefetchingManager.prefetchForQueryBuilder(query);
                    }
                });

                // A9 and merged rows count as A9 rows; only the first one shown while issContext's
                // flag is unset triggers the first-entry log.
                final boolean isA9Row = SuggestionDataItem.SuggestionType.A9_SUGGESTION.name().equals(type)
                        || SuggestionDataItem.SuggestionType.MERGED.name().equals(type);

                // Add Event Listener for every Suggestion TextView
                suggestionTextView.setDisplayStateChangeListener(new DisplayStateChangeListener() {
                    @Override
                    public void onShow() {
                        if (isA9Row && !issContext.isFirstSuggestionLogged()) {
                            searchBoxLogger.searchSuggestionsFirstEntryShowed();
                            issContext.setFirstSuggestionLogged(true);
                        }
                        if (prefetchingManager.isPrefetchingEnabled() && !prefetchingManager.isOutOfBudget()) {
                            // The closure reads the data field when the row is shown, which may be
                            // after setData has swapped in a shorter list; this bounds check keeps
                            // getQuery in range.
                            if (data.size() > position) {
                                RetailSearchQuery query = getQuery(position);
                                prefetchingManager.prefetchForISS(query, position);
                            }
                        }
                    }

                    @Override
                    public void onHide() {
                        // Hiding any suggestion text cancels all pending ISS prefetch requests.
                        prefetchingManager.cancelPreviousISSPrefetchingRequests();
                    }
                });

                // A faded row is restored to full opacity on rebind, or made visible again on
                // older API levels.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    view.setAlpha(1.0f);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

    @Override
    public RetailSearchQuery getQuery(int position) {
        // data must be non-null and position in range, or this throws.
        RetailSearchSuggestionRow row = data.get(position);
        final String keyword = row.getSuggestion();
        final String searchAlias = row.getSearchAlias();
        final String rawUserInput = row.getQuery();
        // Engagement data records both the context's current alias and the row's own alias.
        Map<String, String> issEngagementData = IssLogger.createLogData(row, issContext.getSearchAlias(), searchAlias, keyword, rawUserInput);

        RetailSearchQuery query = new RetailSearchQuery(searchAlias, keyword, rawUserInput, issEngagementData);
        try {
            query.setRefTag(IssLogger.computeSelectRefTag(data, position, rawUserInput));
        } catch (Exception e) {
            retailSearchLogger.error("exception occurred while calculating the ISS selection ref-tag", e);
        }

        return query;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    public void setIssListener(ISSListener issListener) {
        this.issListener = issListener;
    }

    /**
     * Returns null for null input. The first pass counts A9 and merged items as a9Size, and the
     * xcat ones among them as xcatSize; every row then receives both totals. Example: A9 xcat,
     * MERGED and PAST_SEARCHES xcat give a9Size 2 and xcatSize 1.
     */
    private List<RetailSearchSuggestionRow> generateSuggestionRows(List<SuggestionDataItem> suggestions) {
        List<RetailSearchSuggestionRow> rows = null;
        if (suggestions != null) {
            rows = new ArrayList<RetailSearchSuggestionRow>();

            // Goes through the list of raw SDIs once and find a9Size and xcatSize so that we don't keep iterating through
            // the dataItems list multiple times within the foreach loop below.
            int a9Size = 0;
            int xcatSize = 0;
            for (SuggestionDataItem s : suggestions) {
                SuggestionDataItem.SuggestionType type = s.getType();
                if (SuggestionDataItem.SuggestionType.A9_SUGGESTION.equals(type)
                        || SuggestionDataItem.SuggestionType.MERGED.equals(type)) {
                    a9Size++;

                    if (s.isXcatValue()) {
                        xcatSize++;
                    }
                }
            }

            for (SuggestionDataItem s : suggestions) {
                String searchAlias;
                // A missing alias defaults to "aps", and "aps" rows get no department, so getView
                // hides their department label.
                if (TextUtils.isEmpty(s.getSearchAlias())) {
                    searchAlias = ALIAS_APS;
                } else {
                    searchAlias = s.getSearchAlias();
                }
                String department = ALIAS_APS.equals(searchAlias) ? null : s.getDepartmentName();
                RetailSearchSuggestionRow row = new RetailSearchSuggestionRow(s.getSuggestion(), searchAlias, department,
                        s.getDeleteURL(), s.getId(), s.getQuery(), s.getPos(), s.getXcatPos(),
                        s.isSpellCorrectedValue(), s.isXcatValue(), s.isFallbackValue(), s.getType(), xcatSize, a9Size);
                rows.add(row);
            }
        }
        return rows;
    }

    private void setSuggestionBold(TextView suggestionTextView, String searchTerm) {
        if (!TextUtils.isEmpty(searchTerm)) {
            String suggestionText = suggestionTextView.getText().toString();
            int index = -1;
            // CN/JP uses a case-insensitive substring search. Other locales take the end of the
            // whitespace-or-start group: in "bright red shoes" with keywords "red sh", end(1) is
            // 7.
            if (isCNJP) {
                index = suggestionText.toLowerCase().indexOf(searchTerm.toLowerCase());
            } else if (pattern != null) {
                Matcher matcher = pattern.matcher(suggestionText.toLowerCase());
                if (matcher.find()) {
                    index = matcher.end(1);
                }
            }
            if (index > -1) {
                SpannableString suggestionSpan = new SpannableString(suggestionText);
                // Bolding spans the keyword's length from index, so in the example above it covers
                // indices 7 to 12. When nothing matches, index stays -1 and the text stays plain.
                suggestionSpan.setSpan(boldStyleSpan, index, index + searchTerm.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                suggestionTextView.setText(suggestionSpan);
            }
        }
    }

    @Override
    public void processQuery(RetailSearchQuery rsQuery) {
        // The query is annotated only when rows exist and it carries a search URL. The ref-tag is
        // computed from the whole list and the submitted keywords, and its failure does not stop
        // the engagement data from being set.
        if (issContext != null && data != null && rsQuery != null) {
            String searchUrl = rsQuery.getSearchUrl();
            if (!TextUtils.isEmpty(searchUrl)) {
                try {
                    // Provide information around the ISS that was selected (if applicable) for ref-tag determination
                    rsQuery.setRefTag(IssLogger.computeSubmitQueryRefTag(data, rsQuery.getKeywords()));
                } catch (Exception e) {
                    retailSearchLogger.error("exception occured while calculating the search box ref-tag", e);
                }
                Map<String, String> logData = IssLogger.createLogData(data, issContext.getSearchAlias(), rsQuery.getKeywords());
                rsQuery.setIssEngagementData(logData);
            }
        }
    }
}
