package com.amazon.retailsearch.android.ui.entry;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.amazon.retailsearch.R;

/**
 * The search box: an edit text with an optional clear-text button at its end, a search key that
 * submits its text, and a listener told when the box comes on screen or leaves it.
 */
public class RetailSearchEditText extends EditText {

    /**
     * Submits the text of the box.
     */
    public interface DoSearchListener {
        void doSearch(String searchTerm);
    }

    private DoSearchListener doSearchListener;
    private SearchEntryViewListener listener;
    private DisplayStateChangeListener displayStateChangeListener;
    private TextWatcher textChangedListener;
    private boolean clearTextButtonEnabled;

    /**
     * @param context The context.
     * @param attrs Attributes from the layout.
     */
    public RetailSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The own watcher goes through super so the override does not record it as the caller's
        // textChangedListener.
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, setText included, so the clear button follows the text.
                updateClearTextButton();
            }
        });
    }

    /**
     * @param enable Whether the box shows a button that clears its text while it holds any.
     */
    public void enableClearTextButton(boolean enable) {
        clearTextButtonEnabled = enable;
        updateClearTextButton();
    }

    /**
     * @param doSearchListener Gets the text when the search key is pressed.
     */
    public void setDoSearchListener(DoSearchListener doSearchListener) {
        this.doSearchListener = doSearchListener;
    }

    /**
     * @param listener The host of the entry this box belongs to.
     */
    public void setListener(SearchEntryViewListener listener) {
        this.listener = listener;
    }

    /**
     * @param listener Hears of the box being shown or hidden.
     */
    public void setDisplayStateChangeListener(DisplayStateChangeListener listener) {
        displayStateChangeListener = listener;
    }

    /**
     * @return The text watcher added last, or null.
     */
    public TextWatcher getTextChangedListener() {
        return textChangedListener;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        // Only the last watcher added is remembered. Earlier ones stay attached but can't be got
        // back here.
        textChangedListener = watcher;
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        // Removing any other watcher leaves the remembered one in place.
        if (watcher == textChangedListener) {
            textChangedListener = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The text is trimmed, so a box of only spaces does not submit and the key goes to the
        // edit text.
        String text = getText().toString().trim();
        if (keyCode == KeyEvent.KEYCODE_SEARCH && doSearchListener != null && !TextUtils.isEmpty(text)) {
            doSearchListener.doSearch(text);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the relative drawables is the end drawable: start, top, end, bottom.
        Drawable clear = getCompoundDrawablesRelative()[2];
        // A touch that ends on the clear button empties the box; the text watchers then tell the
        // host the query is cleared.
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - clear.getBounds().width()) {
            // Emptying the text runs afterTextChanged, which removes the clear button.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // The edit text's own handling runs before the listener.
        super.onVisibilityAggregated(isVisible);
        if (displayStateChangeListener != null) {
            if (isVisible) {
                displayStateChangeListener.onShow();
            } else {
                displayStateChangeListener.onHide();
            }
        }
    }

    private void updateClearTextButton() {
        // The button shows only while it is enabled and the box holds text.
        Drawable clear = clearTextButtonEnabled && length() > 0
                ? getContext().getDrawable(R.drawable.rs_iss_clear) : null;
        // Intrinsic bounds give the drawable the width the touch check in onTouchEvent measures.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clear, null);
    }
}
