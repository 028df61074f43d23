/*
 * Static view helpers: one listener on many views, and a visible or gone toggle.
 */
package libs.edunxt.com.activityhandler;

import android.view.View;

/**
 * Small view helpers shared by the screens.
 */
public final class BaseClassHelper {

    private BaseClassHelper() {
    }

    /** Sets one click listener on every given view (null views are skipped). */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        // Calling with no views loops over an empty array and does nothing.
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public static void showViewsGone(View view) {
        // Sets VISIBLE; its partner hideViewsGone sets GONE, which also frees the view's layout
        // space.
        view.setVisibility(View.VISIBLE);
    }

    public static void hideViewsGone(View view) {
        view.setVisibility(View.GONE);
    }
}
