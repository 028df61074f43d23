/*
 * A static no-op hook: install takes any context and returns without touching it, and the private
 * constructor stops anyone creating an instance.
 */
package unnamed;

import android.content.Context;

/**
 * Installs extra code into the base context (the multidex idiom). Nothing here needs it: the
 * class path holds all of the app, so it does nothing.
 */
public final class BaseContextInstaller {

    private BaseContextInstaller() {
    }

    public static void install(Context context) {
    }
}
