/*
 * Checks the results URL that the search screen's web view loads for the two kinds of intent
 * SearchIntentBuilder can make: a keyword query and a data URL.
 */
package com.amazon.anow.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.anow.Links;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    /**
     * Builds the activity through setup() so that the first page load has already happened, then
     * returns that URL.
     */
    private static String loaded(Intent intent) {
        TalaSearchActivity screen = Robolectric.buildActivity(TalaSearchActivity.class, intent).setup().get();
        return shadowOf(screen.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void queryAndNodeLoadTheirResultsPages() {
        String service = Links.setUp();
        RetailSearchQuery query = new RetailSearchQuery("green tea");
        query.setRefTag("r");
        // Keywords are percent-encoded ("green tea" becomes green%20tea), and the ref tag set on
        // the RetailSearchQuery is appended.
        assertEquals(service + "s?k=green%20tea&ref=r", loaded(new SearchIntentBuilder(RuntimeEnvironment.getApplication())
                .showSearchEntryView(false).query("green tea").retailSearchQuery(query).build()));

        // The data URL's path and query are kept under the service base, and the merchant id is
        // appended with its pipe encoded as %7C.
        assertEquals(service + "s/?n=123&ref=r&merchantId=A1FRESH%7CA2FRESH", loaded(
                new SearchIntentBuilder(RuntimeEnvironment.getApplication())
                        .merchantId("A1FRESH|A2FRESH").dataUrl("/s/?n=123&ref=r").build()));
    }
}
