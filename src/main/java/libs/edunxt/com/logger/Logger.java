/*
 * Sends debug messages to logcat; a null message is logged as the text "null".
 */
package libs.edunxt.com.logger;

import android.util.Log;

/**
 * The app's debug logger: a thin wrapper over android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
