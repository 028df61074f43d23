/*
 * Behaves exactly as a TextView; each constructor forwards to the same TextView constructor so the
 * class can be inflated from layout XML.
 */
package com.evdavia.main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, used in layouts like a TextView (the reset-password button and its answer
 * line).
 */
public class EXTextView extends TextView {

    public EXTextView(Context context) {
        super(context);
    }

    public EXTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EXTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
