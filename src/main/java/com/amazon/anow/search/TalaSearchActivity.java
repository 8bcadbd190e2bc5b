package com.amazon.anow.search;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.anow.R;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.web.WebActivity;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;
import com.amazon.retailsearch.android.ui.entry.SearchEntryViewListener;
import com.amazon.retailsearch.android.ui.entry.SuggestionRowModifier;
import com.amazon.retailsearch.android.ui.iss.RetailSearchEntry;

/**
 * The search screen: the results page of a query, or of a search data URL such as a node's,
 * limited to the given sellers. When its search entry view is shown, the screen is the entry's
 * listener: a submitted query hides the entry and loads its results page.
 */
public class TalaSearchActivity extends WebActivity implements SearchEntryViewListener {

    private static final String SEARCH_PATH = "s";
    private static final String PARAMETER_KEYWORDS = "k";
    private static final String PARAMETER_REF = "ref";
    private static final String PARAMETER_MERCHANT_ID = "merchantId";

    private RetailSearchEntry mSearchEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSearchEntryViewShown()) {
            // Inflated without a parent, then laid over the web content at full size. It covers
            // the page until a query is submitted.
            mSearchEntry = (RetailSearchEntry) getLayoutInflater().inflate(R.layout.rs_search_entry, null);
            addContentView(mSearchEntry, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Prefilled from the keyword extra only, not from the retail query's keywords.
            mSearchEntry.setSearchTerm(getIntent().getStringExtra(SearchIntentBuilder.EXTRA_QUERY));
            mSearchEntry.setListener(this);
            mSearchEntry.updateEntryView();
        }
    }

    @Override
    public void onQuerySubmit(RetailSearchQuery query) {
        // mSearchEntry is non-null here: this callback comes only through the listener set when
        // the entry view is shown.
        mSearchEntry.setVisibility(View.GONE);
        loadUrl(getResultsUrl(query));
    }

    @Override
    public void preRenderSuggestions(SuggestionRowModifier modifier) {
    }

    @Override
    public void onQueryCleared() {
    }

    @Override
    protected String getLaunchUrl() {
        final String dataUrl = getIntent().getStringExtra(SearchIntentBuilder.EXTRA_DATA_URL);
        // A missing or empty data URL falls back to the query. The retail query is preferred over
        // the keyword extra.
        if (TextUtils.isEmpty(dataUrl)) {
            final RetailSearchQuery query =
                    (RetailSearchQuery) getIntent().getSerializableExtra(SearchIntentBuilder.EXTRA_RETAIL_SEARCH_QUERY);
            return getResultsUrl(query != null ? query
                    : new RetailSearchQuery(getIntent().getStringExtra(SearchIntentBuilder.EXTRA_QUERY)));
        }
        // The data URL is a path and query under the service URL.
        final String serviceUrl = AppUtils.getServiceUrl(this).replaceAll("/+$", "");
        // The sellers limit applies to data URLs too.
        return withMerchantId(Uri.parse(serviceUrl + dataUrl).buildUpon());
    }

    /**
     * @return the URL of the results page of the query.
     */
    protected String getResultsUrl(RetailSearchQuery query) {
        // For example, keywords "milk", ref "sr_1" and sellers "A1|B2" give
        // ".../s?k=milk&ref=sr_1&merchantId=A1%7CB2", because the pipe is encoded.
        final Uri.Builder builder = Uri.parse(AppUtils.getServiceUrl(this)).buildUpon()
                .appendPath(SEARCH_PATH)
                .appendQueryParameter(PARAMETER_KEYWORDS, query.getKeywords());
        if (query.getRefTag() != null) {
            builder.appendQueryParameter(PARAMETER_REF, query.getRefTag());
        }
        return withMerchantId(builder);
    }

    /** Limits the results to the intent's sellers, if it names any. */
    private String withMerchantId(Uri.Builder builder) {
        final String merchantId = getIntent().getStringExtra(SearchIntentBuilder.EXTRA_MERCHANT_ID);
        if (!TextUtils.isEmpty(merchantId)) {
            builder.appendQueryParameter(PARAMETER_MERCHANT_ID, merchantId);
        }
        return builder.build().toString();
    }

    /**
     * @return true if the screen shows its search entry view.
     */
    protected boolean isSearchEntryViewShown() {
        // Defaults to true when the extra is absent.
        return getIntent().getBooleanExtra(SearchIntentBuilder.EXTRA_SHOW_SEARCH_ENTRY_VIEW, true);
    }
}
