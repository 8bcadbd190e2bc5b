/*
 * Stand-in for the payment SDK's OTP input view on the Uber overlay.
 */
package in.dortarix.godel.ui.uber;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The field where the user types a one-time password, with the keyboard the bank's page asks for.
 */
public class UberInputView extends EditText {

    public UberInputView(Context context) {
        super(context);
    }

    /** Shows a digits keyboard. */
    public void showNumericKeyboard() {
        showKeyboard(InputType.TYPE_CLASS_NUMBER);
    }

    /** Shows a keyboard for a hidden password. */
    public void showPasswordKeyboard() {
        showKeyboard(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /** Shows a phone number keyboard. */
    public void showPhoneKeyboard() {
        showKeyboard(InputType.TYPE_CLASS_PHONE);
    }

    private void showKeyboard(int inputType) {
        setInputType(inputType);
        requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
}
