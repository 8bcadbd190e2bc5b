/*
 * Exposes methods to JavaScript in a WebView so page scripts can drive the fragment's uber
 * controller, run script in the main web view, and show or hide soft keyboards. WebView calls
 * bridge methods off the UI thread, so each method that touches views posts a Runnable to the host
 * activity's UI thread and works there. Results go back to the page by loading a javascript: URL
 * into the web view captured at construction, after escaping the text with escapeJsString.
 */
package in.dortarix.godel.ui.uber;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import in.dortarix.godel.analytics.Event;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixWebView;

import java.util.Date;

public class UberInterface {
    private DortarixBrowserFragment fragment;
    /**
     * Taken from the fragment once in the constructor; a web view the fragment gets later is not
     * seen here.
     */
    private DortarixWebView webView;
    private static final String tag = UberInterface.class.getName();


    public UberInterface(DortarixBrowserFragment fragment) {
        this.fragment = fragment;
        this.webView = fragment.getWebView();
    }


    @JavascriptInterface
    public void callAcsFunction(String js) {
        // The script text goes in unescaped, so it runs in the context of whatever page the web
        // view holds.
        final String jsUrl = "javascript: " + js;
        fragment.getHostActivity().runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl(jsUrl);
            }
        }
        );
    }

    @JavascriptInterface
    public void hideUber() {
        fragment.getHostActivity().runOnUiThread(new Runnable() {
            public void run() {
                fragment.uberController.setUberVisible(false);
            }
        }
        );
    }

    @JavascriptInterface
    public void destroyUber() {
        fragment.getHostActivity().runOnUiThread(new Runnable() {
            public void run() {
                fragment.uberController.destroy();
            }
        }
        );
    }


    /**
     * Passes the response to the page's GK.resultFromUber and then destroys the controller, both
     * in one UI-thread run.
     */
    @JavascriptInterface
    public void sendResponseToAcs(String response) {
        fragment.getHostActivity().runOnUiThread(new Runnable() {
            public void run() {
                String jsUrl = String.format("javascript:GK.resultFromUber('%s');", escapeJsString(response));
                webView.loadUrl(jsUrl);
                fragment.uberController.destroy();
            }
        }
        );


    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Hides the controller, then loads the given URL unchanged in the main web view.
     */
    @JavascriptInterface
    public void loadUrlInAcsWebView(String url) {
        fragment.getHostActivity().runOnUiThread(new Runnable() {
            public void run() {
                fragment.uberController.setUberVisible(false);
                webView.loadUrl(url);
            }
        }
        );

    }

    @JavascriptInterface
    public void trackJsInfo(String eventName, String type) {
        Event.Category category = Event.Category.UBER;
        Event.Action action = Event.Action.INFO;
        Event.Category source = Event.Category.UBER;
    }

    @JavascriptInterface
    public void trackJsError(String type) {
            Date dt = new Date();
        String label = type;
    }

    @JavascriptInterface
    public void trackFallback(String type) {
        Event.Category category = Event.Category.ACS;
        Event.Action action = Event.Action.FALLBACK;
        Event.Category source = Event.Category.UBER;
    }

    @JavascriptInterface
    public void trackUserError(String type) {
        Event.Category category = Event.Category.GODEL;
        Event.Action action = Event.Action.INFO;
        Event.Category source = Event.Category.UBER;
    }

    @JavascriptInterface
    public void trackDomCheckFailure(String type) {
        Event.Category category = Event.Category.ACS;
        Event.Action action = Event.Action.CHECK;
        Event.Category source = Event.Category.UBER;
    }


    @JavascriptInterface
    public void trackJsOnPageLoad() {
        Event.Category category = Event.Category.ACS;
        Event.Action action = Event.Action.INFO;
        Event.Category source = Event.Category.UBER;
        String.valueOf(new Date().getTime());
    }

    @JavascriptInterface
    public void trackEvent(String category, String action, String label, String value) {
        Event.Category source = Event.Category.UBER;
    }

    /**
     * The soft keyboard is requested for the controller's input view with SHOW_IMPLICIT, which
     * marks the request as not made directly by the user.
     */
    @JavascriptInterface
    public void requestKeyboardShow() {
        fragment.getHostActivity().runOnUiThread(new Runnable() {
            public void run() {
                UberController controller = fragment.uberController;
                ((InputMethodManager) controller.fragment.getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(controller.getInputView(), InputMethodManager.SHOW_IMPLICIT);
            }
        }
        );
    }

    @JavascriptInterface
    public void requestNumericKeyboardShow() {
        fragment.getHostActivity().runOnUiThread(new Runnable() {
            public void run() {
                    UberController controller = fragment.uberController;
                    // With no input view, the request is dropped.
                    if (controller.getInputView() != null) {
                        controller.getInputView().showNumericKeyboard();
                    }
                }
        }
        );
    }

        @JavascriptInterface
        public void requestPasswordKeyboardShow () {

            fragment.getHostActivity().runOnUiThread(new Runnable() {
                public void run() {
                    UberController controller = fragment.uberController;
                    if (controller.getInputView() != null) {
                        controller.getInputView().showPasswordKeyboard();
                    }
                }
            }
            );
        }

            /**
             * Hiding is left to the controller, run on the UI thread like the other keyboard
             * requests.
             */
            @JavascriptInterface
            public void requestKeyboardHide () {

                fragment.getHostActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        fragment.uberController.hideKeyboard();
                    }
                }
                );
            }

    @JavascriptInterface
    public void requestPhoneKeyboardShow () {
        fragment.getHostActivity().runOnUiThread(new Runnable() {
            public void run() {
                UberController controller = fragment.uberController;
                if (controller.getInputView() != null) {
                    controller.getInputView().showPhoneKeyboard();
                }
            }
        }
        );
    }
}
