/*
 * Swaps in a web view client that ends the payment flow when the page navigates to an Amazon http
 * or https URL: that URL goes back to the caller as a GET with no POST body and the activity
 * finishes. Any other URL is left to the Dortarix client's own handling.
 */
package com.amazon.anow.dortarix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.util.Util;

import in.dortarix.godel.browser.DortarixWebViewClient;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixWebView;

public class DortarixFragment extends DortarixBrowserFragment{
    @Override
    protected DortarixWebViewClient newWebViewClient(DortarixWebView webView) {
        return new DortarixWebViewClient(webView, this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // startsWith("http") accepts both http and https; the emptiness check covers a
                // null scheme from relative or malformed URLs.
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme) && scheme.startsWith("http") && Util.isUrlFromAmazon(url)) {
                    Intent retIntent = new Intent();
                    retIntent.putExtra(WebConstants.getWebViewUrlKey(), url);
                    retIntent.putExtra(Constants.Parameters.METHOD, Constants.Parameters.METHOD_GET);
                    // The POST extra is set explicitly to null so the caller reads no body for
                    // this GET.
                    retIntent.putExtra(Constants.Parameters.POST_PARAMS, (byte[]) null);
                    getActivity().setResult(Activity.RESULT_OK, retIntent);
                    getActivity().finish();
                    // Returning true stops the webview from loading the URL itself.
                    return true;
                }
                // All other URLs, including non-http schemes, go to the Dortarix client's own
                // handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }
}
