/*
 * Edit text that watches its own text changes and calls its listener whenever the length equals
 * PIN_LENGTH.
 */
package in.rendario.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Field for the 6-character OTP; tells its listener once the pin is complete.
 */
public class PinEntryEditText extends AppCompatEditText {
    private static final int PIN_LENGTH = 6;
    private OnPinEnteredListener listener;

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The listener is null until it is set, including during construction. Any change that
        // leaves exactly 6 characters fires again, such as replacing one digit, while 5 or 7
        // characters fire nothing.
        if (listener != null && text.length() == PIN_LENGTH) {
            listener.onPinEntered();
        }
    }
}
