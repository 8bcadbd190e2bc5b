/*
 * Checks that the public link screen routes https links. Links whose path is openapp are
 * dispatched on their type parameter to the same screens as app links, and an unknown type goes
 * home. Other https links open unchanged in the generic web screen with a style. A store that
 * cannot deliver shows an alert whose negative button finishes the screen. With no network a
 * connection-lost dialog appears and nothing starts, while a launch with no link data goes home.
 */
package com.amazon.anow.publicurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.amazon.anow.ChromeStyle;
import com.amazon.anow.Links;
import com.amazon.anow.account.SSO;
import com.amazon.anow.detail.DetailsActivity;
import com.amazon.anow.home.HomeActivity;
import com.amazon.anow.location.StorefrontWebActivity;
import com.amazon.anow.nestedtala.NestedTalaActivity;
import com.amazon.anow.net.ConnectionLostPushDialogFragment;
import com.amazon.anow.orders.OrderStatusActivity;
import com.amazon.anow.orders.OrderSummaryActivity;
import com.amazon.anow.orders.YourOrdersActivity;
import com.amazon.anow.search.TalaSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PublicUrlTest {

    /**
     * Prefix for openapp links; the query's type parameter chooses the screen.
     */
    private static final String OPENAPP = "https://www.amazon-now.example/openapp?";
    private String service;

    @Before
    public void setUp() {
        service = Links.setUp();
    }

    @After
    public void signOut() {
        SSO.setCurrentAccount(null);
    }

    private static String screen(String link) {
        Intent next = Links.open(PublicUrlActivity.class, link);
        // Null when the link opened no screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void openappLinksGoThroughTheProcessorsToTheirScreens() {
        // Signed in so the order types reach their own screens.
        SSO.setCurrentAccount("amzn1.account.A");
        assertEquals(HomeActivity.class.getName(), screen(OPENAPP + "type=gateway"));
        assertEquals(StorefrontWebActivity.class.getName(), screen(OPENAPP + "type=storefront&merchantId=A1PANTRY"));
        assertEquals(YourOrdersActivity.class.getName(), screen(OPENAPP + "type=yourOrders"));
        assertEquals(DetailsActivity.class.getName(), screen(OPENAPP + "type=detailPage&asin=B0042"));
        assertEquals(TalaSearchActivity.class.getName(), screen(OPENAPP + "type=search&query=milk"));
        assertEquals(TalaSearchActivity.class.getName(), screen(OPENAPP + "type=node&id=5&merchantId=A1FRESH"));
        // For nestedtala links the node id is given in the node parameter.
        assertEquals(NestedTalaActivity.class.getName(), screen(OPENAPP + "type=nestedtala&node=99"));
        assertEquals(OrderStatusActivity.class.getName(), screen(OPENAPP + "type=orderStatus&orderId=7"));
        assertEquals(OrderSummaryActivity.class.getName(), screen(OPENAPP + "type=orderSummary&orderId=8"));
        // A type the processors don't handle falls back to the home screen.
        assertEquals(HomeActivity.class.getName(), screen(OPENAPP + "type=unknown"));

        assertNull(screen(OPENAPP + "type=storefront&merchantId=A1PHARMA&pin=110001"));
        assertEquals("Sorry, this store does not deliver to 110001 yet.", Links.alert());
        // The link screen stays open while the alert shows; only the negative button finishes it.
        assertFalse(Links.opened.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the button's click handling before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Links.opened.isFinishing());
    }

    @Test
    public void otherHttpsLinksOpenInTheGenericScreen() {
        Intent next = Links.open(PublicUrlActivity.class,
                "https://www.amazon-now.example/storefront?merchantId=A2FRESH,A1FRESH");
        assertEquals(GenericDeepLinkWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.amazon-now.example/storefront?merchantId=A2FRESH,A1FRESH",
                next.getStringExtra("intentUrlKey"));
        // The generic screen is also passed a ChromeStyle carrying the colour code.
        assertEquals("#2E7D32", ((ChromeStyle) next.getSerializableExtra("intentStyleKey")).getColorCode());
    }

    @Test
    public void offlineShowsConnectionLostAndNoDataGoesHome() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(PublicUrlActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(OPENAPP + "type=gateway"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is added under its class name as tag, no screen is started and the activity
        // stays open.
        assertNotNull(activity.getFragmentManager().findFragmentByTag(ConnectionLostPushDialogFragment.class.getName()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Built with no intent data at all, the screen opens the home URL.
        activity = Robolectric.buildActivity(PublicUrlActivity.class).setup().get();
        assertEquals(service + "home", shadowOf(activity).getNextStartedActivity().getStringExtra("intentUrlKey"));
    }
}
