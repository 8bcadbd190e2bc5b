/*
 * Stand-in for the payment SDK's browser fragment: it loads the bank's (ACS) page in a
 * DortarixWebView (GET the url, or POST the postData), hands navigation to the client from
 * newWebViewClient(), registers UberInterface on the web view, shows the branding's waiting
 * dialogs and the secure footer (its status in the SDK's Roboto font), and hands Back to its host.
 */
package in.dortarix.godel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import in.dortarix.godel.R;
import in.dortarix.godel.browser.DortarixWebViewClient;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.core.PaymentDetails;
import in.dortarix.godel.ui.dialog.DortarixBrandingV2;
import in.dortarix.godel.ui.dialog.DortarixSafeDialogManager;
import in.dortarix.godel.ui.uber.UberController;
import in.dortarix.godel.ui.uber.UberInterface;
import in.dortarix.godel.util.CustomFont;
import in.dortarix.godel.util.SessionInfo;

/**
 * The payment browser: the bank's page, the OTP overlay and the secure footer.
 */
public class DortarixBrowserFragment extends Fragment {

    private static final String TAG = DortarixBrowserFragment.class.getSimpleName();
    private static final String ARG_URL = "url";
    private static final String ARG_POST_DATA = "postData";
    private static final String ARG_MERCHANT_ID = "merchantId";
    private static final String ARG_CLIENT_ID = "clientId";
    private static final String ARG_CUSTOM_BRANDING_ENABLED = "customBrandingEnabled";
    private static final String ARG_CLEAR_COOKIES = "clearCookies";
    /** The name under which the bank's page reaches UberInterface. */
    private static final String UBER_INTERFACE_NAME = "Uber";

    /** Told when the user leaves the payment with Back. */
    public interface DortarixBackButtonCallback {
        void transactionCancelled();
    }

    /** Told once the web view exists, before the bank's page loads in it. */
    public interface DortarixWebviewCallback {
        void webviewReady();
    }

    /** The OTP overlay over the bank's page. */
    public UberController uberController;
    /** The screen on show: the bank page's web view once loading has begun. */
    public Object currentScreen;
    /** The card and bank of this payment. */
    PaymentDetails paymentDetails;

    private DortarixBackButtonCallback backButtonCallback;
    private DortarixWebviewCallback webviewCallback;
    private DortarixBrandingV2 branding;
    private DortarixWebView webView;
    private DortarixSecureFooter footer;
    private View rootView;
    private Dialog waitingDialog;
    private boolean acsReached;

    public void setupDortarixBackButtonCallbackInterface(DortarixBackButtonCallback callback) {
        backButtonCallback = callback;
    }

    public void setupDortarixWebviewCallbackInterface(DortarixWebviewCallback callback) {
        webviewCallback = callback;
    }

    public void setupBrandingInterface(DortarixBrandingV2 branding) {
        this.branding = branding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DortarixSafeDialogManager.reset(this);
        paymentDetails = PaymentDetails.fromSession(SessionInfo.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Log.i(TAG, "Payment for merchant " + args.getString(ARG_MERCHANT_ID) + ", client " + args.getString(ARG_CLIENT_ID));
        rootView = inflater.inflate(R.layout.dortarix_browser, container, false);
        webView = new DortarixWebView(getActivity());
        ((ViewGroup) rootView.findViewById(R.id.dortarix_acs)).addView(webView);
        webView.setWebViewClient(newWebViewClient(webView));
        uberController = new UberController(this, (ViewGroup) rootView.findViewById(R.id.dortarix_uber));
        webView.addJavascriptInterface(new UberInterface(this), UBER_INTERFACE_NAME);
        footer = new DortarixSecureFooter(this);
        footer.setupFooterViews(rootView);
        ((TextView) rootView.findViewById(R.id.status))
                .setTypeface(CustomFont.getInstance(getActivity().getApplicationContext()).getRobotoTypeface());
        onPaymentEvent(EventType.WAITING_FRAGMENT);
        if (args.getBoolean(ARG_CLEAR_COOKIES)) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        if (webviewCallback != null) {
            webviewCallback.webviewReady();
        }
        String url = args.getString(ARG_URL);
        String postData = args.getString(ARG_POST_DATA);
        currentScreen = webView;
        if (postData != null) {
            webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * @return the client that decides on each navigation in the web view; subclasses give their own.
     */
    protected DortarixWebViewClient newWebViewClient(DortarixWebView webView) {
        return new DortarixWebViewClient(webView, this);
    }

    /**
     * Handles Back: the payment is cancelled and the host told.
     */
    public void dortarixBackPressedHandler(boolean backPressed) {
        Log.i(TAG, "Back pressed: " + backPressed + ", cancelling the payment");
        if (backButtonCallback != null) {
            backButtonCallback.transactionCancelled();
        }
    }

    public DortarixWebView getWebView() {
        return webView;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public Context getFragmentContext() {
        return getActivity();
    }

    /**
     * A page starts loading: the start waiting dialog shows before the bank's page, the end one after it.
     */
    public void onPageStarted(String url) {
        Log.d(TAG, "Loading " + url);
        showWaitingDialog(acsReached);
    }

    /**
     * A page has loaded: the waiting dialog goes; the first page is the bank's.
     */
    public void onPageFinished(String url) {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
        if (!acsReached) {
            acsReached = true;
            onPaymentEvent(EventType.REACHED_ACS_STATE);
        }
    }

    private void onPaymentEvent(EventType eventType) {
        Log.i(TAG, "Payment event " + eventType);
        footer.updateStatusText(rootView, eventType);
    }

    private void showWaitingDialog(boolean end) {
        if (branding == null || !getArguments().getBoolean(ARG_CUSTOM_BRANDING_ENABLED) || waitingDialog != null
                || getActivity() == null) {
            return;
        }
        waitingDialog = new Dialog(getActivity());
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setContentView(end ? branding.createEndWaitingDialogWithLayout()
                : branding.createStartWaitingDialogWithLayout());
        waitingDialog.show();
        if (end) {
            branding.onEndWaitingDialogCreated(waitingDialog);
        } else {
            branding.onStartWaitingDialogCreated(waitingDialog);
        }
    }
}
