// Stand-in for androidx Toolbar (not served): only the members this app calls.
// The framework Toolbar does the work: title text, title colour, navigation icon and its click.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Subclasses the framework Toolbar; AndroidX's Toolbar extends ViewGroup itself.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
