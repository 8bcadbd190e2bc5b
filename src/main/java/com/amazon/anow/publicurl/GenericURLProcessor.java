/*
 * Opens any public link inside GenericDeepLinkWebActivity, passing the full URI string as the page
 * URL extra. For storefront links it also chooses a colour for the page chrome. It compares the
 * link's merchantId list against the stored store list and puts the matching store's colour into a
 * ChromeStyle extra. The launching activity is then finished.
 */
package com.amazon.anow.publicurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.anow.ChromeStyle;
import com.amazon.anow.location.Store;
import com.amazon.anow.util.ActivityUtils;
import com.amazon.anow.util.LocationUtil;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.traffic.automation.notification.PublicURLProcessor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An object that can be used to perform some business logic based on a given URI.
 * open in webView
 */
public class GenericURLProcessor extends PublicURLProcessor {
    private static final String TAG = GenericURLProcessor.class.getSimpleName();

    /**
     * Splits on commas and trims the whitespace around each one, so "b, a ,c" becomes [b, a, c].
     */
    private static final String COMMA_DELIMITED_REGEX = "\\s*,\\s*";

    private String mPageUrl;

    public GenericURLProcessor(final Uri uri) {
        super(uri);
        mPageUrl = uri.toString();

    }

    @Override
    protected void doProcess(final Context context) {
        Intent intent = new Intent(context, GenericDeepLinkWebActivity.class);
        intent.putExtra(WebConstants.getWebViewUrlKey(), mPageUrl);

        // This is a substring match on the whole URL, so "storefront" anywhere, including inside a
        // query value, turns on the styling.
        if (mPageUrl.contains("storefront")) {
            final Uri uri = Uri.parse(mPageUrl);
            final String merchantIds = uri.getQueryParameter("merchantId");
            // A missing or empty merchantId gives an empty list, which makes getThemeColor return
            // null.
            final List<String> merchantIdList = TextUtils.isEmpty(merchantIds) ? Collections
                    .<String>emptyList()
                    : Arrays.asList(merchantIds.split(COMMA_DELIMITED_REGEX));
            final List<Store> storeList = LocationUtil.getStoreList();
            final String colorCode = getThemeColor(merchantIdList, storeList);
            // colorCode is null when no store matches, and the ChromeStyle is still built and
            // attached with that null colour.
            final ChromeStyle style = new ChromeStyle(ChromeStyle.ChromeLayout.NORMAL, colorCode, true);
            intent.putExtra("intentStyleKey", style);
        }

        Log.d(TAG, "doProcess PageUrl[" + mPageUrl + "]   ");
        intent = ActivityUtils.setTaskFlags(intent);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Returns the colour of the first non-null store whose merchant ids equal the link's ids once
     * both are sorted. Order is ignored but duplicates still count: "m2,m1" matches a store with
     * "m1, m2", since both become [m1, m2]. Returns null for an empty list or when nothing
     * matches.
     */
    private String getThemeColor(final List<String> merchantIds, final List<Store> storeList) {

        if (!merchantIds.isEmpty()) {
            // Sorting in place works because Arrays.asList allows elements to be replaced. The
            // caller's empty list never reaches this point because of the check above.
            Collections.sort(merchantIds);
            for (final Store store : storeList) {
                if (store != null) {
                    final List<String> storeMIdList = Arrays
                            .asList(store.getMerchantId().split(COMMA_DELIMITED_REGEX));
                    Collections.sort(storeMIdList);
                    if (merchantIds.equals(storeMIdList)) {
                        return store.getStoreColor();
                    }
                }
            }
        }
        return null;

    }

    @Override
    public String getMetricIdentity() {
        return null;
    }
}
