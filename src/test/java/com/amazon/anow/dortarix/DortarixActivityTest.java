/*
 * Tests DortarixActivity, which shows a bank page for a payment in a DortarixBrowserFragment web
 * view and hands a result back to its caller. start builds the activity from an intent carrying
 * the bank URL, the HTTP method and an optional POST body, then drains the main looper. A WebView
 * shadow records POSTs instead of sending them and rejects loads off the main thread. Most tests
 * grant SMS permissions before starting; the one that does not covers the permission request.
 */
package com.amazon.anow.dortarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.anow.R;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.util.DataStore;
import com.amazon.mobile.mash.constants.WebConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import backend.BackEnd;
import backend.PaymentAssets;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixSecureFooter;
import in.dortarix.godel.ui.uber.UberInterface;
import in.dortarix.godel.util.SessionInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DortarixActivityTest.PostingWebView.class)
public class DortarixActivityTest {

    private static final String BANK_URL = "https://acs.bank.test/pareq";

    /**
     * Robolectric's web view, which also keeps the last POST it was asked to make and, like a
     * device's, refuses a load off the main thread.
     */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Set only by postUrl; both fields stay null if the activity never posts.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void loadUrl(String url) {
            // Rejects loads from any other thread, so the bridge test fails if the page's function
            // is loaded from the bridge thread itself.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("A WebView method was called off its thread");
            }
            super.loadUrl(url);
        }

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // The POST is only recorded, with the body decoded as UTF-8 for string comparison;
            // because super is not called, getLastLoadedUrl does not reflect it.
            postedUrl = url;
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @After
    public void clearProxy() {
        // These proxy properties apply to the whole JVM; clearing them after every test stops the
        // footer test's proxy from routing later tests' HTTPS.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static void grantSmsPermissions() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    private static ActivityController<DortarixActivity> start(String method, String postParams) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DortarixActivity.class)
                .putExtra(WebConstants.getWebViewUrlKey(), BANK_URL)
                .putExtra(Constants.Parameters.METHOD, method)
                .putExtra(Constants.Parameters.POST_PARAMS, postParams == null ? null : postParams.getBytes());
        // setup() takes the activity through create, start and resume; the idle then runs work it
        // posted to the main looper.
        ActivityController<DortarixActivity> controller = Robolectric.buildActivity(DortarixActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static DortarixBrowserFragment browser(Activity activity) {
        // Returns null until the fragment has been added, as the permission test relies on.
        return (DortarixBrowserFragment) activity.getFragmentManager()
                .findFragmentByTag(Constants.Dortarix.DORTARIX_BROWSER_FRAGMENT);
    }

    @Test
    public void postIntentLoadsTheBankPageWithThePareqCleaned() {
        grantSmsPermissions();
        DortarixActivity activity = start("POST", "MD=42&PaReq=eJzT%0AUzNT%0AAQA&TermUrl=x").get();

        DortarixBrowserFragment browser = browser(activity);
        PostingWebView webView = Shadow.extract(browser.getWebView());
        assertEquals(BANK_URL, webView.postedUrl);
        // The PaReq value "eJzT%0AUzNT%0AAQA" loses its two encoded line feeds and becomes
        // "eJzTUzNTAQA", while MD and TermUrl pass unchanged and the bank URL is posted to as
        // given.
        assertEquals("MD=42&PaReq=eJzTUzNTAQA&TermUrl=x", webView.postedData);
        assertTrue(browser.getWebView().getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aPageOfTheAppsOwnSiteEndsThePaymentWithItsUrl() {
        // Pages under this service URL count as the app's own, and reaching one ends the payment.
        DataStore.putString(AppUtils.SERVICE_URL_KEY, "https://shop.test/");
        grantSmsPermissions();
        DortarixActivity activity = start("GET", null).get();
        WebView webView = browser(activity).getWebView();
        assertEquals(BANK_URL, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // false lets the web view go on to the bank's next page itself, and the activity stays
        // open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://acs.bank.test/otp"));
        assertFalse(activity.isFinishing());

        String ownPage = "https://shop.test/checkout/thankyou?orderId=7";
        // true stops the web view from loading the page; instead the activity finishes with
        // RESULT_OK and returns that URL, method GET and no POST body.
        assertTrue(client.shouldOverrideUrlLoading(webView, ownPage));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(ownPage, result.getStringExtra(WebConstants.getWebViewUrlKey()));
        assertEquals("GET", result.getStringExtra(Constants.Parameters.METHOD));
        assertNull(result.getByteArrayExtra(Constants.Parameters.POST_PARAMS));
    }

    @Test
    public void thePagesBridgeRunsItsFunctionOnTheMainThread() throws Exception {
        grantSmsPermissions();
        WebView webView = browser(start("GET", null).get()).getWebView();
        // The object registered under the name "Uber" is taken from the shadow so the test can
        // call it as page script would.
        UberInterface uber = (UberInterface) shadowOf(webView).getJavascriptInterface("Uber");

        // A separate thread is used because a page's script calls a JavaScript interface off the
        // main thread; the shadow's loadUrl throws unless the call is moved to the main thread.
        Thread bridge = new Thread(() -> uber.callAcsFunction("GK.submit()"));
        bridge.start();
        bridge.join();
        // Runs what the bridge posted, and only then is the function loaded as a "javascript: "
        // URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript: GK.submit()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backCancelsThePayment() {
        grantSmsPermissions();
        DortarixActivity activity = start("GET", null).get();

        // Back before any result cancels: the activity finishes with RESULT_CANCELED.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutSmsPermissionsTheyAreAskedAndTheBankPageOpensOnTheAnswer() {
        DortarixActivity activity = start("POST", "PaReq=abc").get();

        // Without the grant, the activity asks for both SMS permissions with request code 2 and
        // adds no browser fragment yet.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                request.requestedPermissions);
        assertNull(browser(activity));

        // Even with both permissions denied, the answer and an idle bring up the browser fragment.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(browser(activity));
    }

    @Test
    public void footerShowsCardBankStatusAndTheSafePaymentDialogOnceItsImageIsFetched() {
        // SessionInfo is a shared singleton; its card brand, bank and image name pick the footer's
        // drawables.
        SessionInfo session = SessionInfo.getInstance();
        session.set(SessionInfo.CARD_BRAND, "VISA");
        session.set(SessionInfo.BANK, "HDFC Bank");
        session.set(SessionInfo.BANK_IMAGE, "HDFC");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported before the activity starts.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BackEnd.start();
        // assets.example (hosts file: loopback) has no port in its URL: it goes through the back end's tunnel.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(PaymentAssets.proxyPort()));
        // AsyncTask work runs inline on the calling thread, so the image fetch completes as soon
        // as it is started instead of on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        grantSmsPermissions();
        DortarixActivity activity = start("GET", null).get();

        ImageView card = activity.findViewById(R.id.card_brand);
        assertEquals(View.VISIBLE, card.getVisibility());
        // VISA is expected to show dortarix_vbv and "HDFC" to show dortarix_hdfc, checked through
        // the resource each drawable was made from.
        assertEquals(R.drawable.dortarix_vbv, shadowOf(card.getDrawable()).getCreatedFromResId());
        ImageView bank = activity.findViewById(R.id.bank);
        assertEquals(View.VISIBLE, bank.getVisibility());
        assertEquals(R.drawable.dortarix_hdfc, shadowOf(bank.getDrawable()).getCreatedFromResId());
        TextView status = activity.findViewById(R.id.status);
        // The expected status keeps its two leading spaces.
        assertEquals("  Waiting...", status.getText().toString());
        // A status with no text hides the line; the next text shows it again.
        DortarixSecureFooter footer = new DortarixSecureFooter(browser(activity));
        footer.updateStatusText(status.getRootView(), EventType.REACHED_ACS_STATE);
        assertEquals(View.INVISIBLE, status.getVisibility());
        footer.updateStatusText(status.getRootView(), EventType.WAITING_FRAGMENT);
        assertEquals(View.VISIBLE, status.getVisibility());

        View info = activity.findViewById(R.id.dortarix_secure_info);
        info.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap is expected to show no dialog; the dialog appears only on the second tap.
        assertNull(ShadowDialog.getLatestDialog());

        info.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The dialog's content holds the fetched image as its first child, and a 240-pixel width
        // shows the bitmap was loaded.
        Bitmap image = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(240, image.getWidth());
    }
}
