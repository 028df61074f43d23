/*
 * Handles the result of a PDF download that openPdf's worker thread polls, running on the thread
 * that created it. Message 100 (progress reached 100) opens the file; message 16 (DownloadManager
 * reported failure) gives up and returns to the home screen.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evdavia.main.utilities.SMUDEUtils;

import java.io.File;

public class PdfDownloadHandler extends Handler {
    public final PushRedirectionActivity activity;
    public final File file;
    public final String fileName;

    public PdfDownloadHandler(PushRedirectionActivity activity, File file, String fileName) {
        this.activity = activity;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public void handleMessage(Message msg) {
        // The open is posted one second later through a fresh Handler, so it runs on this
        // handler's thread and not on the polling thread.
        if (msg.what == 100) {
            new Handler().postDelayed(new PdfOpenRunnable(this), 1000);
        } else {
            Log.e("HomeScreen", "In 100 else :: " + msg.what);
            // Any other code is only logged, and the progress dialog stays up.
            if (msg.what == 16) {
                PushRedirectionActivity.getProgressDialog(activity).dismiss();
                SMUDEUtils.showToastMessage("Unable to locate the file on Server!!");
                Intent mainIntent = new Intent(activity, HomeScreenActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(mainIntent);
                activity.finish();

            }

        }
        super.handleMessage(msg);
    }

}
