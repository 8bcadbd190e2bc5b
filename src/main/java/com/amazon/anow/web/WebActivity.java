package com.amazon.anow.web;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.anow.AmazonActivity;
import com.amazon.anow.ChromeStyle;
import com.amazon.mobile.mash.constants.WebConstants;

/**
 * A screen that shows a page of the app's web site in a WebView. It loads the launch URL when it
 * is created, unless the "intentDeferLoadKey" extra asks it to wait, and colours its chrome as the
 * "intentStyleKey" {@link ChromeStyle} says.
 */
public class WebActivity extends AmazonActivity {

    private static final String TAG = "WebActivity";
    private static final String INTENT_STYLE_KEY = "intentStyleKey";
    private static final String INTENT_DEFER_LOAD_KEY = "intentDeferLoadKey";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The cache mode is set again at each page start. Pages reached by links or
                // redirects then get the right mode, not only those opened through loadUrl.
                applyCacheMode(url);
                super.onPageStarted(view, url, favicon);
            }
        });
        setContentView(mWebView);
        // A missing style, or one with no colour code, leaves the default chrome.
        applyStyle((ChromeStyle) getIntent().getSerializableExtra(INTENT_STYLE_KEY));

        // When loading is deferred, the view stays empty until loadUrl or authenticate is called.
        if (!getIntent().getBooleanExtra(INTENT_DEFER_LOAD_KEY, false)) {
            loadUrl(getLaunchUrl());
        }
    }

    /**
     * @return the URL the screen loads when it starts: by default the URL extra of its intent.
     */
    protected String getLaunchUrl() {
        // Null when the intent has no URL extra.
        return getIntent().getStringExtra(WebConstants.getWebViewUrlKey());
    }

    /**
     * Loads the given URL in the screen's WebView.
     */
    public void loadUrl(String url) {
        Log.d(TAG, "loadUrl " + url);
        // The mode is set before loading so the first request already uses it.
        applyCacheMode(url);
        mWebView.loadUrl(url);
    }

    /**
     * Called once the user's cookies are synced: loads the given URL, or reloads the current page
     * when the URL is null.
     */
    public void authenticate(String url) {
        if (url == null) {
            mWebView.reload();
        } else {
            loadUrl(url);
        }
    }

    /**
     * @return the screen's WebView.
     */
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onBackPressed() {
        final String url = mWebView.getUrl();
        // The URL is matched by substring, so any URL containing the key blocks back.
        if (url != null && url.contains(WebViewConstants.backPressBlockedKey)) {
            // Going back from the order confirmation page is not allowed.
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** The JavaScript cache is turned off for the delivery slot page. */
    private void applyCacheMode(String url) {
        // Cache mode is a setting of the whole WebView. It stays until the next page sets it
        // again. A null URL gets the default mode.
        final boolean noCache = url != null && url.contains(WebViewConstants.jsCachingDisabledKey);
        mWebView.getSettings().setCacheMode(noCache ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
    }

    private void applyStyle(ChromeStyle style) {
        if (style == null || style.getColorCode() == null) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for a code it can't read, such as one
        // missing its leading "#".
        final int color = Color.parseColor(style.getColorCode());
        getWindow().setStatusBarColor(color);
        // A theme with no action bar gets only the status bar colour.
        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
    }
}
