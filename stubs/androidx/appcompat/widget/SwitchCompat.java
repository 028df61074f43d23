// Stand-in for androidx SwitchCompat (not served): only the members this app calls.
// The framework Switch does the work (checked state, its listener, drawing).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * androidx SwitchCompat extends CompoundButton; this stub is a framework Switch.
 */
public class SwitchCompat extends android.widget.Switch {

    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
