/*
 * Builds the argument bundle for a DortarixFragment from the launching intent and app resources,
 * wires back-button, webview-ready and branding callbacks into it, then adds it to R.id.container.
 * onCreate decodes the POST bytes and sets the arguments and all callbacks before the fragment is
 * committed, either directly or after the READ_SMS/RECEIVE_SMS permission check. Once the fragment
 * reports its webview ready, the activity keeps that webview in mWebView to set the user agent and
 * JavaScript, and detaches and destroys it in onDestroy.
 */
package com.amazon.anow.dortarix;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.amazon.anow.R;
import com.amazon.mobile.mash.MASHApplicationFactory;
import com.amazon.mobile.mash.constants.WebConstants;

import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixWebView;
import in.dortarix.godel.ui.dialog.DortarixBrandingV2;

/**
 * Hosts the Dortarix browser fragment for a payment page. The URL, method and POST body arrive in
 * the launching intent.
 */
public class DortarixActivity extends FragmentActivity {
    protected static final String TAG = DortarixActivity.class.getSimpleName();
    /**
     * Created once per onCreate; its arguments and callbacks must all be set before
     * invokeBrowserfragment attaches it.
     */
    private DortarixFragment browserFragment;
    /**
     * Stays null until webviewReady fires, so onDestroy cleans it up only when the fragment
     * actually built one.
     */
    private DortarixWebView mWebView;

    /**
     * A cancel from the fragment's back handling just finishes the activity; no result intent is
     * set on this path.
     */
    DortarixBrowserFragment.DortarixBackButtonCallback backButtonCallback = new DortarixBrowserFragment.DortarixBackButtonCallback() {
        @Override
        public void transactionCancelled() {
            Log.i(TAG, "Cancelled Transaction");
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dortarix_layout);
        browserFragment = new DortarixFragment();
        Intent intent = getIntent();
        // The body arrives as raw bytes and is decoded with the platform default charset; a
        // missing extra leaves postData as the empty string rather than null.
        byte[] postParams = intent.getByteArrayExtra(Constants.Parameters.POST_PARAMS);
        String postData = "";
        if (postParams != null) {
            postData = new String(postParams);
        }
        // Only the length is logged, so the payment body itself never reaches the log.
        Log.i(TAG, TextUtils.isEmpty(postData) ? "postData string is null/empty" : "postData string of length " + postData.length());
        // Arguments have to be in place here, because setArguments must happen before the fragment
        // is added to the manager.
        setDortarixFragmentParameters(intent, postData);
        browserFragment.setupDortarixBackButtonCallbackInterface(backButtonCallback);
        // Webview settings are applied from this callback because the webview only exists after
        // the fragment has created it.
        DortarixBrowserFragment.DortarixWebviewCallback dortarixWebviewCallback = new DortarixBrowserFragment.DortarixWebviewCallback() {
            @Override
            public void webviewReady() {
                mWebView = browserFragment.getWebView();
                initializeWebView();
            }
        };

        browserFragment.setupDortarixWebviewCallbackInterface(dortarixWebviewCallback);
        // Both the start and end waiting dialogs inflate R.layout.branding_start and get the same
        // spinner animation through showWaitingDialog.
        DortarixBrandingV2 branding = new DortarixBrandingV2() {
            @Override
            public int createStartWaitingDialogWithLayout() {
                return R.layout.branding_start;
            }

            @Override
            public int createEndWaitingDialogWithLayout() {
                return R.layout.branding_start;
            }

            @Override
            public void onStartWaitingDialogCreated(Dialog dialog) {
                showWaitingDialog(dialog);
            }

            @Override
            public void onEndWaitingDialogCreated(Dialog dialog) {
                showWaitingDialog(dialog);
            }
        };
        browserFragment.setupBrandingInterface(branding);
        if(postData == null) {
            invokeBrowserfragment();
        } else {
            //read sms if postData exists
            requestSMSPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        invokeBrowserfragment();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the fragment, which may in turn call transactionCancelled on
        // backButtonCallback.
        browserFragment.dortarixBackPressedHandler(true);
    }

    @Override
    public void onDestroy() {
        if(mWebView != null) {
            // The webview is removed from its parent before destroy so the view hierarchy holds no
            // reference to a destroyed view.
            ViewGroup parentView = (ViewGroup) mWebView.getParent();
            if (parentView != null) {
                parentView.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * The URL comes from the intent under the MASH webview key; the merchant, client, branding,
     * cookie and logging settings come from app resources. POST_DATA is added only when the method
     * extra equals "POST" exactly, so "post" or a missing method sends no body at all.
     */
    private void setDortarixFragmentParameters(Intent intent, String postData) {
        String url = intent.getStringExtra(WebConstants.getWebViewUrlKey());
        Bundle bundle = new Bundle();
        bundle.putString(Constants.Dortarix.URL, url);
        bundle.putString(Constants.Dortarix.MERCHANT_ID, getResources().getString(R.string.dortarix_merchant_id));
        bundle.putString(Constants.Dortarix.CLIENT_ID, getResources().getString(R.string.dortarix_client_id));
        bundle.putBoolean(Constants.Dortarix.CUSTOM_BRANDING_ENABLED, getResources().getBoolean(R.bool.dortarix_custom_branding_enabled));
        bundle.putString(Constants.Dortarix.DOMAIN_NAME_FOR_CUSTOM_WAITING_DIALOG, getResources().getString(R.string.dortarix_domain_name_for_custom_waiting_dialog));
        bundle.putString(Constants.Dortarix.CUSTOM_BRANDING_VERSION, getResources().getString(R.string.dortarix_custom_branding_version));
        bundle.putBoolean(Constants.Dortarix.PASSWORD_FRAGMENT, getResources().getBoolean(R.bool.dortarix_password_fragment));
        bundle.putBoolean(Constants.Dortarix.CUSTOMER_ID_FRAGMENT, getResources().getBoolean(R.bool.dortarix_custom_id_fragment));
        bundle.putBoolean(Constants.Dortarix.CLEAR_COOKIES, getResources().getBoolean(R.bool.dortarix_clear_cookies));
        bundle.putBoolean(Constants.Dortarix.LOGS_POSTING_ENABLED, getResources().getBoolean(R.bool.dortarix_logs_posting_enabled));
        String method = intent.getStringExtra(Constants.Parameters.METHOD);
        if(Constants.Parameters.METHOD_POST.equals(method)) {
            bundle.putString(Constants.Dortarix.POST_DATA, formatPareq(postData));
        }
        browserFragment.setArguments(bundle);
    }

    private void initializeWebView() {
        Log.d(TAG, "Initialize WebView for Dortarix");
        // The app's custom user agent replaces the webview default, and JavaScript is enabled for
        // the payment pages.
        String customUserAgentString = MASHApplicationFactory.getInstance().getAppCustomUserAgent();
        mWebView.getSettings().setUserAgentString(customUserAgentString);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    private void requestSMSPermissions() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED)) {
            invokeBrowserfragment();
        } else {
            // Request code 2 is passed, but onRequestPermissionsResult commits the fragment for
            // any code.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS }, 2);
        }
    }

    public void invokeBrowserfragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so calling this again swaps the fragment in the container
        // instead of stacking a second copy.
        fragmentTransaction.replace(R.id.container, browserFragment, Constants.Dortarix.DORTARIX_BROWSER_FRAGMENT);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commitAllowingStateLoss does not throw if the activity state was already saved, for
        // example while the permission dialog was showing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Strips encoded newlines from the PaReq field only. Example: "a=1&PaReq=ab%0Acd%0A&b=2"
     * yields pareq "PaReq=ab%0Acd%0A", cleaned to "PaReq=abcd", giving "a=1&PaReq=abcd&b=2". A
     * body without "PaReq=" (case-sensitive) is returned unchanged.
     */
    private String formatPareq(String postData) {
        String postData_formatted = postData;
        String PAREQ = "PaReq=";
        // The field runs from the first "PaReq=" to the next '&', or to the end of the body when
        // it is the last field.
        int start_index = postData.indexOf(PAREQ);
        if (start_index != -1) {
            int end_index = postData.indexOf('&', start_index);
            if (end_index == -1) {
                end_index = postData.length();
            }
            String pareq = postData.substring(start_index, end_index);
            // "%0A" has no regex metacharacters, so replaceAll matches it literally; the lowercase
            // form "%0a" is left in place.
            String pareq_formatted = pareq.replaceAll("%0A", "");
            // replace takes the PaReq text literally and replaces every occurrence in the whole
            // body, not just the one at start_index.
            postData_formatted = postData.replace(pareq, pareq_formatted);
        }
        return postData_formatted;
    }

    private void showWaitingDialog(Dialog dialog) {
        // Dialogs whose layout lacks this id are shown without a spinner.
        ImageView spinner = (ImageView) dialog.findViewById(R.id.amazon_spinner_bank);
        if(spinner!=null) {
            // Rotates from 0 to 350 degrees about the image's centre once per second, repeating
            // indefinitely at constant speed.
            RotateAnimation spinAnimation = new RotateAnimation(0, 350, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setRepeatCount(Animation.INFINITE);
            spinAnimation.setDuration(1000);
            spinAnimation.setFillEnabled(true);
            spinAnimation.setFillAfter(true);
            spinner.startAnimation(spinAnimation);
        }
    }
}
