// Stand-in for androidx ActionBar (not served): only the members this app calls.
// Wraps either the activity's framework action bar or a Toolbar set as the action bar, and
// carries each call over to it. The display options and custom view of a Toolbar are kept per
// Toolbar, so every wrapper made for the same Toolbar sees them.
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import java.util.Map;
import java.util.WeakHashMap;

public class ActionBar {

    public static final int DISPLAY_USE_LOGO = 0x1;
    public static final int DISPLAY_SHOW_HOME = 0x2;
    public static final int DISPLAY_HOME_AS_UP = 0x4;
    public static final int DISPLAY_SHOW_TITLE = 0x8;
    public static final int DISPLAY_SHOW_CUSTOM = 0x10;

    private static final class ToolbarState {
        int options = DISPLAY_SHOW_TITLE;
        View customView;
    }

    private static final Map<Toolbar, ToolbarState> TOOLBAR_STATES = new WeakHashMap<>();

    private final android.app.ActionBar frameworkBar;
    private final Toolbar toolbar;

    /**
     * androidx ActionBar is abstract and is obtained from the activity; this stub is concrete,
     * with public constructors that wrap a framework bar or a Toolbar.
     */
    public ActionBar(android.app.ActionBar frameworkBar) {
        this.frameworkBar = frameworkBar;
        this.toolbar = null;
    }

    public ActionBar(Toolbar toolbar) {
        this.frameworkBar = null;
        this.toolbar = toolbar;
        if (!TOOLBAR_STATES.containsKey(toolbar)) {
            TOOLBAR_STATES.put(toolbar, new ToolbarState());
        }
    }

    private ToolbarState state() {
        return TOOLBAR_STATES.get(toolbar);
    }

    public void setDisplayOptions(int options) {
        if (frameworkBar != null) {
            frameworkBar.setDisplayOptions(options);
            return;
        }
        ToolbarState state = state();
        int changed = state.options ^ options;
        state.options = options;
        if ((changed & DISPLAY_HOME_AS_UP) != 0) {
            if ((options & DISPLAY_HOME_AS_UP) != 0) {
                if (toolbar.getNavigationIcon() == null) {
                    TypedArray a = toolbar.getContext().obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
                    toolbar.setNavigationIcon(a.getDrawable(0));
                    a.recycle();
                }
            } else {
                toolbar.setNavigationIcon(null);
            }
        }
        if ((changed & DISPLAY_SHOW_CUSTOM) != 0 && state.customView != null) {
            state.customView.setVisibility((options & DISPLAY_SHOW_CUSTOM) != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public int getDisplayOptions() {
        return frameworkBar != null ? frameworkBar.getDisplayOptions() : state().options;
    }

    private void setDisplayOption(int option, boolean enabled) {
        setDisplayOptions(enabled ? getDisplayOptions() | option : getDisplayOptions() & ~option);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        setDisplayOption(DISPLAY_HOME_AS_UP, showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        setDisplayOption(DISPLAY_SHOW_HOME, showHome);
    }

    public Context getThemedContext() {
        return frameworkBar != null ? frameworkBar.getThemedContext() : toolbar.getContext();
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        if (frameworkBar != null) {
            android.app.ActionBar.LayoutParams params =
                    new android.app.ActionBar.LayoutParams(layoutParams.width, layoutParams.height, layoutParams.gravity);
            params.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            frameworkBar.setCustomView(view, params);
            return;
        }
        ToolbarState state = state();
        if (state.customView != null) {
            toolbar.removeView(state.customView);
        }
        android.widget.Toolbar.LayoutParams params =
                new android.widget.Toolbar.LayoutParams(layoutParams.width, layoutParams.height, layoutParams.gravity);
        params.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        state.customView = view;
        view.setVisibility((state.options & DISPLAY_SHOW_CUSTOM) != 0 ? View.VISIBLE : View.GONE);
        toolbar.addView(view, params);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }
    }
}
