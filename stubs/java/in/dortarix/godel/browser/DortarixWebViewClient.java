/*
 * Stand-in for the payment SDK's web view client: it loads each page in the browser and tells
 * the browser fragment when a page starts and finishes.
 */
package in.dortarix.godel.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixWebView;

/**
 * Follows navigation in the browser's web view.
 */
public class DortarixWebViewClient extends WebViewClient {

    private final DortarixWebView webView;
    private final DortarixBrowserFragment fragment;

    public DortarixWebViewClient(DortarixWebView webView, DortarixBrowserFragment fragment) {
        this.webView = webView;
        this.fragment = fragment;
    }

    /**
     * Every page loads in the browser's own web view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (view == webView) {
            fragment.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view == webView) {
            fragment.onPageFinished(url);
        }
    }
}
