package com.amazon.anow.home;

import static com.amazon.anow.Links.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.amazon.anow.Links;
import com.amazon.anow.account.SSO;
import com.amazon.anow.detail.DetailsActivity;
import com.amazon.anow.location.Location;
import com.amazon.anow.location.StorefrontWebActivity;
import com.amazon.anow.nestedtala.NestedTalaActivity;
import com.amazon.anow.orders.OrderStatusActivity;
import com.amazon.anow.orders.OrderSummaryActivity;
import com.amazon.anow.orders.YourOrdersActivity;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.util.DataStore;
import com.amazon.anow.search.TalaSearchActivity;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    /**
     * Base service URL returned by Links.setUp; every expected web URL in these tests starts with
     * it.
     */
    private String service;

    @Before
    public void setUp() {
        service = Links.setUp();
    }

    @After
    public void signOut() {
        // Tests that sign in would otherwise leave the account set for the next test, and the
        // signed-out test depends on starting with none.
        SSO.setCurrentAccount(null);
    }

    private static Intent open(String query) {
        // Callers pass only the parameters, such as "type=yourOrders", and get back the started
        // intent, or null when the handler starts nothing.
        return Links.open(DeeplinkHandlerActivity.class, "anow://open?" + query);
    }

    private static String screen(Intent intent) {
        // Class name of the target component, compared against Activity.class.getName() in the
        // asserts.
        return intent.getComponent().getClassName();
    }

    @Test
    public void storefrontOpensServedStoreOrAlerts() {
        // Two merchant ids given as a comma list still resolve to one storefront URL, and the ref
        // parameter is carried onto it.
        Intent store = open("type=storefront&merchantId=A1FRESH,A2FRESH&ref=r");
        assertEquals(StorefrontWebActivity.class.getName(), screen(store));
        assertEquals(service + "storefront/fresh?ref=r", store.getStringExtra("intentUrlKey"));

        // A null intent means no screen was started; the alert text gives the reason.
        assertNull(open("type=storefront&merchantId=A9LOCAL"));
        assertEquals("Sorry, this store is not available in the app.", alert());

        // The pin from the link is repeated in the message, so 110001 shows up in the text.
        assertNull(open("type=node&id=5&merchantId=A1PHARMA&pin=110001"));
        assertEquals("Sorry, this store does not deliver to 110001 yet.", alert());

        // A back end that can't be reached counts as not serviceable.
        DataStore.putString(AppUtils.SERVICE_URL_KEY, "https://localhost:1/");
        // The message is the same one a store that doesn't serve the pin gets, with this link's
        // pin 560001 in it.
        assertNull(open("type=storefront&merchantId=A1FRESH&pin=560001"));
        assertEquals("Sorry, this store does not deliver to 560001 yet.", alert());
    }

    @Test
    public void eachTypeOpensItsScreenWithItsExtras() {
        // Signed in so the order screens open; the signed-out test shows yourOrders going to the
        // home screen instead.
        SSO.setCurrentAccount("amzn1.account.A");

        Intent node = open("type=node&id=123&merchantId=A1FRESH,A2FRESH&ref=r");
        assertEquals(TalaSearchActivity.class.getName(), screen(node));
        // The node id becomes the n parameter of a search path, and ref is appended: id=123, ref=r
        // gives "/s/?n=123&ref=r".
        assertEquals("/s/?n=123&ref=r", node.getStringExtra("dataUrl"));
        // The comma list of merchant ids is handed on joined by pipes: "A1FRESH,A2FRESH" becomes
        // "A1FRESH|A2FRESH".
        assertEquals("A1FRESH|A2FRESH", node.getStringExtra("merchantId"));

        Intent search = open("type=search&query=milk&ref=r");
        // The default passed here is true, so a false result proves the handler set the extra to
        // false and the search opens without its entry view.
        assertFalse(search.getBooleanExtra("showSearchEntryView", true));
        assertEquals("r", ((RetailSearchQuery) search.getSerializableExtra("retailSearchQuery")).getRefTag());

        Intent details = open("type=detailPage&asin=B0042&ref=r");
        assertEquals(DetailsActivity.class.getName(), screen(details));
        assertEquals("B0042", details.getStringExtra("asinPath"));

        assertEquals(YourOrdersActivity.class.getName(), screen(open("type=yourOrders")));
        Intent status = open("type=orderStatus&orderId=7&ref=r");
        assertEquals(OrderStatusActivity.class.getName(), screen(status));
        // Order screens get their URL as intent data rather than an extra; the summary path is
        // "order-summary", not the type name.
        assertEquals(service + "orderStatus?orderId=7&ref=r", status.getDataString());
        Intent summary = open("type=orderSummary&orderId=8");
        assertEquals(OrderSummaryActivity.class.getName(), screen(summary));
        assertEquals(service + "order-summary?orderId=8", summary.getDataString());

        Intent tala = open("type=nestedtala&id=99");
        assertEquals(NestedTalaActivity.class.getName(), screen(tala));
        // The nestedtala id arrives in the "node" extra.
        assertEquals("99", tala.getStringExtra("node"));

        Intent home = open("type=gateway&ref=r");
        // A gateway link opens the home URL with ref carried over.
        assertEquals(service + "home?ref=r", home.getStringExtra("intentUrlKey"));
    }

    @Test
    public void signedOutEmptyOrderAndNoZipcodeGoWhereTheCodeSends() {
        // Signed out, a yourOrders link lands on the home screen.
        assertEquals(HomeActivity.class.getName(), screen(open("type=yourOrders")));
        SSO.setCurrentAccount("amzn1.account.A");
        // Even when signed in, an empty orderId also falls back to the home screen.
        assertEquals(HomeActivity.class.getName(), screen(open("type=orderStatus&orderId=")));

        // With no zipcode saved, any link first opens the welcome screen.
        Location.setZipcode(null);
        Intent welcome = open("type=detailPage&asin=B0042&ref=r");
        assertEquals(WelcomeScreen.class.getName(), screen(welcome));
        // Only "ref=r" is handed to the welcome screen; type and asin are not part of the passed
        // query parameters.
        assertEquals("ref=r", welcome.getStringExtra("intentKeyQueryParameters"));
    }
}
