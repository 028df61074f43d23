/*
 * Adds nothing to LinearLayout: its three constructors pass straight to the matching super
 * constructors, which lets layouts inflate it by class name with attributes and a default style.
 */
package com.evdavia.main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout used in layouts as a block that can be shown or hidden (the contact screen's
 * help desk block).
 */
public class EXLinearLayoutSizeBound extends LinearLayout {

    public EXLinearLayoutSizeBound(Context context) {
        super(context);
    }

    public EXLinearLayoutSizeBound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EXLinearLayoutSizeBound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
