package com.amazon.anow.search;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.anow.util.AppUtils;
import com.amazon.anow.web.WebActivity;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

/**
 * The search screen: the results page of a query, or of a search data URL such as a node's,
 * limited to the given sellers.
 */
public class TalaSearchActivity extends WebActivity {

    private static final String SEARCH_PATH = "s";
    private static final String PARAMETER_KEYWORDS = "k";
    private static final String PARAMETER_REF = "ref";
    private static final String PARAMETER_MERCHANT_ID = "merchantId";

    @Override
    protected String getLaunchUrl() {
        final String dataUrl = getIntent().getStringExtra(SearchIntentBuilder.EXTRA_DATA_URL);
        final Uri.Builder builder;
        if (!TextUtils.isEmpty(dataUrl)) {
            // The data URL is a path and query under the service URL.
            final String serviceUrl = AppUtils.getServiceUrl(this).replaceAll("/+$", "");
            builder = Uri.parse(serviceUrl + dataUrl).buildUpon();
        } else {
            final RetailSearchQuery query =
                    (RetailSearchQuery) getIntent().getSerializableExtra(SearchIntentBuilder.EXTRA_RETAIL_SEARCH_QUERY);
            return getResultsUrl(query != null ? query
                    : new RetailSearchQuery(getIntent().getStringExtra(SearchIntentBuilder.EXTRA_QUERY)));
        }
        final String merchantId = getIntent().getStringExtra(SearchIntentBuilder.EXTRA_MERCHANT_ID);
        if (!TextUtils.isEmpty(merchantId)) {
            builder.appendQueryParameter(PARAMETER_MERCHANT_ID, merchantId);
        }
        return builder.build().toString();
    }

    /**
     * @return the URL of the results page of the query.
     */
    protected String getResultsUrl(RetailSearchQuery query) {
        final Uri.Builder builder = Uri.parse(AppUtils.getServiceUrl(this)).buildUpon()
                .appendPath(SEARCH_PATH)
                .appendQueryParameter(PARAMETER_KEYWORDS, query.getKeywords());
        if (query.getRefTag() != null) {
            builder.appendQueryParameter(PARAMETER_REF, query.getRefTag());
        }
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
        return getIntent().getBooleanExtra(SearchIntentBuilder.EXTRA_SHOW_SEARCH_ENTRY_VIEW, true);
    }
}
