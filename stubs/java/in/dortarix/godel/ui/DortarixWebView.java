/*
 * Stand-in for the payment SDK's web view, in which the bank's pages load.
 */
package in.dortarix.godel.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of the bank's (ACS) pages.
 */
public class DortarixWebView extends WebView {

    public DortarixWebView(Context context) {
        super(context);
        getSettings().setDomStorageEnabled(true);
    }
}
