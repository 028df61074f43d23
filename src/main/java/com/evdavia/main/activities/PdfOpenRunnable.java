/*
 * Opens a PDF that has finished downloading through ContentPlayUtil. It passes the file path and
 * name together with the module, community, element, content and topic ids and the name of the
 * activity's current element.
 */
package com.evdavia.main.activities;

import android.util.Log;

import com.evdavia.main.utilities.ContentPlayUtil;

public class PdfOpenRunnable implements Runnable {
    public final PdfDownloadHandler handler;

    public PdfOpenRunnable(PdfDownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        String path = handler.file.getAbsolutePath();
        Log.e("StudyMaterialRV", "path :: " + handler.file.getAbsolutePath());

        ContentPlayUtil mContentPlayUtil = new ContentPlayUtil();
        // The dialog is dismissed first, so it closes even when no current element is set and
        // nothing opens.
        PushRedirectionActivity.getProgressDialog(handler.activity).dismiss();
        if (PushRedirectionActivity.getCurrentElement(handler.activity) != null) {
            // The element is fetched through the static getter for each argument; the path given
            // is the absolute path of the file handed to PdfDownloadHandler by openPdf.
            mContentPlayUtil.playContent(handler.activity, "PDF",
                    handler.file.getAbsolutePath().toString(), handler.fileName, PushRedirectionActivity.getCurrentElement(handler.activity).getModuleid(),
                    PushRedirectionActivity.getCurrentElement(handler.activity).getCommunityid(),
                    PushRedirectionActivity.getCurrentElement(handler.activity).getID(), PushRedirectionActivity.getCurrentElement(handler.activity).getElementname(),
                    PushRedirectionActivity.getCurrentElement(handler.activity).getContentid(), PushRedirectionActivity.getCurrentElement(handler.activity).getcourseTopicID());
        }
    }
}
