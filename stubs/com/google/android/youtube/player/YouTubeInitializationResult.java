// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served): only
// the members this app calls. The stand-in player always initializes.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /**
     * Only SUCCESS here; the library also has error results.
     */
    SUCCESS;

    public boolean isUserRecoverableError() {
        return false;
    }

    /** A dialog that lets the user fix a recoverable error; none for a result that isn't one. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return null;
    }
}
