/*
 * Opens a finished ePub download in the reader. It rebuilds the bookshelf path that downloadEpub
 * writes to and passes the current element's attachment, which supplies the ids.
 */
package com.evdavia.main.activities;

import android.os.Environment;

public class EpubOpenRunnable implements Runnable {
    public final EpubDownloadHandler handler;

    public EpubOpenRunnable(EpubDownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.openEpubReader(handler.fileName,
                handler.activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))
                    + "/epubReader/bookshelf/" + handler.fileName, PushRedirectionActivity.getCurrentElement(handler.activity).getAttachments());
    }
}
