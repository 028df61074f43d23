/*
 * Converts dp to pixels and sizes views from the display metrics.
 */
package com.evdavia.main.utilities;

import android.content.Context;
import android.content.res.Resources;

public class UIUtils {

    /** dp to pixels with the device density. */
    public static int dpToPx(int dp) {
        // Uses the system resources' density, not a context's; at density 2.0, 10 dp gives 20 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen height less offsetDp (the bars above and below a pager), in pixels. */
    public static int deviceSpecificHeight(Context context, int offsetDp) {
        // At 1920 px high and density 3.0, an offset of 56 dp gives 1920 - 168 = 1752.
        return getScreenHeight(context) - Math.round(offsetDp * context.getResources().getDisplayMetrics().density);
    }
}
