/*
 * Checks which URL each web-backed screen loads from its launch intent. An intent carries its page
 * in one of three ways: as extras (a full URL, an id, a ref), as a data URI, or as nothing extra.
 * Screens built with setup() have loaded by the time they are read. The past-purchases screen
 * loads only after a cookie sync completes on the main looper. The last test covers per-page
 * behavior, where the cache mode and the back button depend on the URL that was loaded.
 */
package com.amazon.anow.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;

import com.amazon.anow.ChromeStyle;
import com.amazon.anow.account.SSO;
import com.amazon.anow.detail.DetailsActivity;
import com.amazon.anow.location.StorefrontWebActivity;
import com.amazon.anow.nestedtala.NestedTalaActivity;
import com.amazon.anow.orders.OrderStatusActivity;
import com.amazon.anow.orders.OrderSummaryActivity;
import com.amazon.anow.orders.YourOrdersActivity;
import com.amazon.anow.publicurl.GenericDeepLinkWebActivity;
import com.amazon.anow.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Every expected URL except the generic deep link is built on this service base.
     */
    private final String service = AppUtils.getServiceUrl(RuntimeEnvironment.getApplication());

    private Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Runs the whole activity setup, so the web view has already been told to load its first URL.
     */
    private static String loaded(Class<? extends WebActivity> screen, Intent intent) {
        WebActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return shadowOf(activity.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void eachScreenLoadsThePageItsIntentGives() {
        Intent store = intent(StorefrontWebActivity.class)
                .putExtra("intentUrlKey", service + "storefront/fresh?ref=r")
                .putExtra("intentStyleKey", new ChromeStyle(ChromeStyle.ChromeLayout.NORMAL));
        StorefrontWebActivity storefront = Robolectric.buildActivity(StorefrontWebActivity.class, store).setup().get();
        assertEquals(service + "storefront/fresh?ref=r", shadowOf(storefront.getWebView()).getLastLoadedUrl());
        // The status bar color follows the ChromeStyle passed in the intent.
        assertEquals(Color.parseColor("#2E7D32"), storefront.getWindow().getStatusBarColor());

        // The ASIN extra becomes a dp/ path, and the ref extra becomes its query string.
        assertEquals(service + "dp/B0042?ref=r", loaded(DetailsActivity.class,
                intent(DetailsActivity.class).putExtra("asinPath", "B0042").putExtra("ref", "r")));
        assertEquals(service + "your-orders?ref=r", loaded(YourOrdersActivity.class,
                intent(YourOrdersActivity.class).putExtra("ref", "r")));
        // From the data URI, orderId is kept, ref is dropped and externalRequest=1 is added.
        assertEquals(service + "orderStatus?orderId=7&externalRequest=1", loaded(OrderStatusActivity.class,
                intent(OrderStatusActivity.class).setData(Uri.parse(service + "orderStatus?orderId=7&ref=r"))));
        // The ref parameter comes before nodeId in the loaded URL.
        assertEquals(service + "nestedTALA?ref=r&nodeId=99", loaded(NestedTalaActivity.class,
                intent(NestedTalaActivity.class).putExtra("node", "99").putExtra("ref", "r")));
        // A full URL in intentUrlKey loads unchanged, even when it is not on the service host.
        assertEquals("https://www.amazon-now.example/deals", loaded(GenericDeepLinkWebActivity.class,
                intent(GenericDeepLinkWebActivity.class).putExtra("intentUrlKey", "https://www.amazon-now.example/deals")));
    }

    @Test
    public void orderSummaryLoadsItsOrderAndTheNextOne() {
        ActivityController<OrderSummaryActivity> controller = Robolectric.buildActivity(OrderSummaryActivity.class,
                intent(OrderSummaryActivity.class).setData(Uri.parse(service + "order-summary?orderId=1"))).setup();
        assertEquals(service + "order-summary?orderId=1&externalRequest=1",
                shadowOf(controller.get().getWebView()).getLastLoadedUrl());

        // newIntent reaches the same activity instance, which loads the second order in place of
        // the first.
        controller.newIntent(intent(OrderSummaryActivity.class).setData(Uri.parse(service + "order-summary?orderId=2")));
        assertEquals(service + "order-summary?orderId=2&externalRequest=1",
                shadowOf(controller.get().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void shopPastPurchasesLoadsOnceTheCookieSyncEnds() {
        SSO.setCurrentAccount("amzn1.account.A");
        // Pausing the main looper holds back the cookie sync's completion, and create() alone runs
        // no later lifecycle steps, so nothing has loaded yet.
        shadowOf(Looper.getMainLooper()).pause();
        ActivityController<ShopPastPurchaseActivity> controller =
                Robolectric.buildActivity(ShopPastPurchaseActivity.class, intent(ShopPastPurchaseActivity.class)).create();
        assertNull(shadowOf(controller.get().getWebView()).getLastLoadedUrl());

        // Idling delivers the sync completion, and only then is the page requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service + "shop-past-purchases?ref=ya_shoppp_left_nav",
                shadowOf(controller.get().getWebView()).getLastLoadedUrl());

        // Signed out, the sync fails; the page still loads.
        SSO.setCurrentAccount(null);
        // The main looper is still paused from before, so this idle is what lets the signed-out
        // sync finish.
        controller = Robolectric.buildActivity(ShopPastPurchaseActivity.class, intent(ShopPastPurchaseActivity.class)).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service + "shop-past-purchases?ref=ya_shoppp_left_nav",
                shadowOf(controller.get().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void backIsIgnoredOnThankYouAndDeliverySlotsSkipTheJsCache() {
        Intent intent = intent(GenericDeepLinkWebActivity.class).putExtra("intentUrlKey", service + "checkout/deliveryslot");
        GenericDeepLinkWebActivity screen = Robolectric.buildActivity(GenericDeepLinkWebActivity.class, intent).setup().get();
        // The delivery-slot page turns the cache off.
        assertEquals(WebSettings.LOAD_NO_CACHE, screen.getWebView().getSettings().getCacheMode());

        screen.loadUrl(service + "checkout/thankYou");
        // Loading the thank-you page puts the cache mode back to default, and on that page back
        // does not finish the activity.
        assertEquals(WebSettings.LOAD_DEFAULT, screen.getWebView().getSettings().getCacheMode());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
