/*
 * Detects the soft keyboard indirectly. isKeyboardVisible compares the window's visible frame with
 * the root view's height, and addKeyboardVisibilityListener runs that test again on each global
 * layout of the content view, reporting only changes. The layout listener is never removed, so it
 * lives as long as the view tree.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's content view for the soft keyboard.
 */
public class ContextUtils {

    /** Same as addKeyboardVisibilityListener. */
    public static void setKeyboardVisibilityListener(Activity activity, KeyboardVisibilityListener listener) {
        addKeyboardVisibilityListener(activity, listener);
    }

    /** Calls listener.onVisibilityChanged each time the keyboard's visibility changes. */
    public static void addKeyboardVisibilityListener(final Activity activity, final KeyboardVisibilityListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The starting state is read when the listener is created, so the first call comes
            // only on a real change, not for the state the screen opened in.
            private boolean wasVisible = isKeyboardVisible(activity);

            @Override
            public void onGlobalLayout() {
                boolean visible = isKeyboardVisible(activity);
                // Global layout fires on many redraws; this check drops every one that leaves the
                // keyboard state unchanged.
                if (visible != wasVisible) {
                    wasVisible = visible;
                    listener.onVisibilityChanged(visible);
                }
            }
        });
    }

    /** True when the visible window frame is short of the root view by more than 15%. */
    public static boolean isKeyboardVisible(Activity activity) {
        View root = activity.findViewById(android.R.id.content).getRootView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int height = root.getHeight();
        // With a root 2000 px high, a 1300 px frame leaves 700 > 300 and counts as visible, while
        // a 1950 px frame leaves 50 and does not. A height of 0 before the first layout always
        // gives false.
        return height > 0 && height - frame.height() > height * 0.15;
    }
}
