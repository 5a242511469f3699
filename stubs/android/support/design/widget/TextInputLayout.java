// Stand-in for the design library's TextInputLayout: a vertical LinearLayout showing its error in a
// TextView added under the field.
package android.support.design.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private TextView error;
    private boolean enabled;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setErrorEnabled(boolean on) {
        enabled = on;
        if (on && error == null) {
            error = new TextView(getContext());
            // A fixed red, where the library class takes the error color from its error text
            // appearance.
            error.setTextColor(0xFFD32F2F);
            addView(error);
        }
        if (error != null) error.setVisibility(on && !TextUtils.isEmpty(error.getText()) ? VISIBLE : GONE);
    }

    public void setError(CharSequence text) {
        if (!TextUtils.isEmpty(text)) setErrorEnabled(true);
        if (error != null) {
            error.setText(text);
            error.setVisibility(enabled && !TextUtils.isEmpty(text) ? VISIBLE : GONE);
        }
    }
}
