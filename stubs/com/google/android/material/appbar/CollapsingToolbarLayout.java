// Stand-in for material CollapsingToolbarLayout (not served): only the members this app calls.
// A FrameLayout holding the toolbar and header views (the app only looks it up).
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout here: the material class's collapsing title, scrim and scroll-driven effects
 * are absent.
 */
public class CollapsingToolbarLayout extends FrameLayout {

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
