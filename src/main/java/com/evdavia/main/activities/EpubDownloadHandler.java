/*
 * Keeps the activity and the file name for the open step. It reacts only to message code 100, by
 * posting an EpubOpenRunnable that is given this handler back onto its own queue.
 */
package com.evdavia.main.activities;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Main-thread receiver for downloadEpub's poll thread. On 100 the ePub is on the bookshelf and
 * EpubOpenRunnable opens it; other messages are only logged.
 */
public class EpubDownloadHandler extends Handler {
    public final PushRedirectionActivity activity;
    public final String fileName;

    public EpubDownloadHandler(PushRedirectionActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            // Posting rather than running inline puts the open step after the current message, on
            // this handler's thread.
            post(new EpubOpenRunnable(this));
        } else {
            Log.e("HomeScreen", "In 100 else :: " + msg.what);
        }
        super.handleMessage(msg);
    }
}
