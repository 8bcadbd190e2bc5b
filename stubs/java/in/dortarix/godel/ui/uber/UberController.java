/*
 * Stand-in for the payment SDK's Uber controller: it owns the OTP overlay shown over the bank's
 * page, with its input field.
 */
package in.dortarix.godel.ui.uber;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import in.dortarix.godel.ui.DortarixBrowserFragment;

/**
 * Shows, hides and removes the OTP overlay and its keyboard.
 */
public class UberController {

    DortarixBrowserFragment fragment;
    private final ViewGroup overlay;
    private UberInputView inputView;

    /**
     * Puts an input field in the overlay view; the overlay starts hidden.
     */
    public UberController(DortarixBrowserFragment fragment, ViewGroup overlay) {
        this.fragment = fragment;
        this.overlay = overlay;
        inputView = new UberInputView(overlay.getContext());
        overlay.addView(inputView);
    }

    /** Shows or hides the overlay. */
    public void setUberVisible(boolean visible) {
        overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Hides the keyboard and removes the overlay's content. */
    public void destroy() {
        hideKeyboard();
        overlay.removeAllViews();
        overlay.setVisibility(View.GONE);
        inputView = null;
    }

    /** Hides the keyboard of the input field. */
    public void hideKeyboard() {
        if (inputView != null) {
            ((InputMethodManager) overlay.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    /** @return the overlay's input field, or null once destroyed. */
    public UberInputView getInputView() {
        return inputView;
    }
}
