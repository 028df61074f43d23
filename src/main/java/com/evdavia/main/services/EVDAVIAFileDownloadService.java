/*
 * Downloads one course attachment, chosen by the "attachment_id" extra, through the system
 * DownloadManager and reports the outcome as an "element_download_complete" broadcast.
 * onHandleIntent looks the attachment up in CourseCacheDatabase and routes it by extension and
 * element type to the EPUB, HTML-package or SCORM-package method. Each method reports success at
 * once if the target file exists, and failure at once without network. Otherwise it enqueues the
 * request and polls it on a new thread, so onHandleIntent returns before the download ends. The
 * HTML and SCORM paths mark the file's status 1 while polling and 0 on success, and the HTML path
 * also unzips the package.
 */
package com.evdavia.main.services;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;

import java.io.File;
import java.util.List;

import libs.edunxt.com.logger.Logger;

import unnamed.ZipException;
import unnamed.CourseCacheDatabase;
import unnamed.ZipExtractor;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class EVDAVIAFileDownloadService extends IntentService
{

    /**
     * The name is handed to IntentService for its worker thread.
     */
    public EVDAVIAFileDownloadService()
    {
        super("EVDAVIAFileDownloadService");
    }

    /**
     * The broadcast code is 1 when the EPUB is on disk under epubReader/bookshelf and -1 when it
     * could not be fetched; after enqueuing, the broadcast comes from the polling thread, not the
     * caller's.
     */
    public void downloadEpub(final CourseBookResponse.Modules.Elements.Attachments attachments)
    {
        Uri downloadUri = Uri.parse(attachments.getFileURI());
        // The file name is the last '/'-separated segment of the URI, e.g. ".../books/unit1.epub"
        // gives "unit1.epub"; it names the local file and the download title.
        String fileUri[] = attachments.getFileURI().split("/");
        final String fileName = fileUri[fileUri.length-1];
        // This existence check runs before the network test, so a file already on disk is reported
        // as 1 even offline.
        File downloadedFile = new File(SMUDEApp.getInstance().getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/epubReader/bookshelf/"+fileName);
        if(!downloadedFile.exists()) {
            if(!SMUDEUtils.isNetworkAvailable(SMUDEApp.getInstance()))
            {
                sendDownloadResult(attachments,-1);
            }else{
                final DownloadManager downloadManager = (DownloadManager) SMUDEApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                // The request's title is shown by DownloadManager while the file downloads.
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setTitle(fileName);
                // Using the cache directory path plus epubReader/bookshelf as the directory type
                // puts the file in the same folder the existence check above looks in, so a
                // finished download is found on the next request.
                request.setDestinationInExternalFilesDir(SMUDEApp.getInstance(), Environment.getDownloadCacheDirectory() + "/epubReader/bookshelf/", fileName);
                // The returned id is what every polling query filters on; the transfer itself runs
                // in the system service.
                final long downloadID = downloadManager.enqueue(request);
                // Polls without pausing: each pass runs a fresh query and reads bytes and status.
                // The loop leaves through a break on success, on failure or when the row is gone.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean downloading = true;
                        while (downloading) {

                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadID);

                            Cursor cursor = downloadManager.query(q);
                            // A missing row, e.g. once the download is removed from
                            // DownloadManager, ends polling with -1.
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                sendDownloadResult(attachments,-1);
                                break;
                            }
                            int bytes_downloaded = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            // Success only clears the flag here; the 1 is sent below when the
                            // progress computes to 100.
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                downloading = false;
                            }
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                Logger.d("SMUDE", "Status Failed!!");
                                sendDownloadResult(attachments,-1);
                                break;
                            }
                            // The long multiply keeps large byte counts from overflowing int, e.g.
                            // 512000 of 1024000 bytes gives 50. A total of -1, which
                            // DownloadManager reports while the size is unknown, makes the ratio
                            // negative; an unknown total of 0 gives 0. A successful download is 100.
                            int dl_progress = !downloading ? 100 : bytes_total != 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                            // A negative ratio is raised by 100. Only a value of exactly 100 sends
                            // 1; any other value keeps the loop polling.
                            if (dl_progress < 0)
                                dl_progress += 100;
                            int mod = dl_progress % 5;
                            if (dl_progress == 100) {
                                sendDownloadResult(attachments, 1);
                                break;
                            }
                            cursor.close();
                        }
                    }
                }).start();
            }
        }else{
            // An existing file is reported as 1 without a network check or a new request.
            sendDownloadResult(attachments,1);
        }
    }

    /**
     * Follows downloadEpub, but saves into html/package/ and then unzips the package into a
     * directory named after the file; the 1 is sent after extraction, not after the download.
     */
    public void downloadHtmlPackage(final CourseBookResponse.Modules.Elements.Attachments attachments)
    {
        Uri downloadUri = Uri.parse(attachments.getFileURI());
        String fileUri[] = attachments.getFileURI().split("/");
        final String fileName = fileUri[fileUri.length-1];
        // Final because the polling thread opens it for extraction and deletes it when the archive
        // cannot be read.
        final File downloadedFile = new File(SMUDEApp.getInstance().getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/html/package/"+fileName);
        if(!downloadedFile.exists()) {
            if(!SMUDEUtils.isNetworkAvailable(SMUDEApp.getInstance()))
            {
                sendDownloadResult(attachments,-1);
            }else{
                final DownloadManager downloadManager = (DownloadManager) SMUDEApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setTitle(fileName);
                request.setDestinationInExternalFilesDir(SMUDEApp.getInstance(), Environment.getDownloadCacheDirectory() + "/html/package/", fileName);
                final long downloadID = downloadManager.enqueue(request);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 1 is written from the polling thread before the first query, so
                        // the mark may land just after this method returns.
                        CourseCacheDatabase dBase = CourseCacheDatabase.getInstance(SMUDEApp.getInstance());
                        dBase.saveStatus(attachments.getFileid(),1);
                        boolean downloading = true;
                        while (downloading) {

                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadID);

                            Cursor cursor = downloadManager.query(q);
                            // The result of moveToFirst is ignored; the usability check below
                            // decides whether the row can be read.
                            cursor.moveToFirst();
                            // An unusable cursor reports -1 once and stops polling.
                            if(!CursorUtils.isCursorUsable(cursor)) {
                                cursor.close();
                                sendDownloadResult(attachments,-1);
                                break;
                            } else {
                                int bytes_downloaded = cursor.getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    downloading = false;
                                }
                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                    Logger.d("SMUDE", "Status Failed!!");
                                    sendDownloadResult(attachments, -1);
                                    break;
                                }
                                // Same rule as in downloadEpub: a successful status forces 100,
                                // otherwise the bytes ratio is used.
                                int dl_progress = !downloading ? 100 : bytes_total != 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                                if (dl_progress < 0)
                                    dl_progress += 100;
                                int mod = dl_progress % 5;
                                if (dl_progress == 100) {
                                    String zipFileName = fileName;
                                    // Everything before the first dot is kept, e.g. "unit1.v2.zip"
                                    // gives "unit1", so names that differ only after a dot share
                                    // one directory.
                                    String zipFileNameWithoutEx = zipFileName.split("\\.")[0];
                                    // Passing the sub-path to getExternalFilesDir places the
                                    // directory beside the zip as html/package/<name>; mkdirs
                                    // covers the case where it is absent.
                                    final File htmlExtractedDir = new File(String.valueOf(SMUDEApp.getInstance().getExternalFilesDir(Environment.getDownloadCacheDirectory() + "/html/package/" + zipFileNameWithoutEx)));
                                    if (!htmlExtractedDir.exists())
                                        htmlExtractedDir.mkdirs();
                                    // Runs on this polling thread. The success broadcast and the
                                    // status reset follow a completed extraction, and only
                                    // ZipException is caught.
                                    try {
                                        // Extraction blocks this thread, so a large package delays
                                        // the 1 until extract returns.
                                        ZipExtractor zipExtractor = new ZipExtractor(downloadedFile.getAbsolutePath().toString());
                                        zipExtractor.extract(htmlExtractedDir.getAbsolutePath());
                                        sendDownloadResult(attachments, 1);
                                        dBase.saveStatus(attachments.getFileid(),0);
                                    } catch (ZipException e) {
                                        SMUDEUtils.printStack(e);
                                        Logger.d("SMUDE", "Exception :" + e);
                                        // Deleting the file keeps the existence check from
                                        // treating the unreadable archive as done on the next
                                        // request.
                                        downloadedFile.delete();
                                        sendDownloadResult(attachments, -1);
                                    }
                                    // The loop ends after the extraction attempt, whether it
                                    // succeeded or threw ZipException.
                                    break;
                                }
                            }
                            cursor.close();
                        }
                    }
                }).start();
            }
        }else{
            sendDownloadResult(attachments,1);
        }
    }

    /**
     * Follows downloadEpub, saving into scorm/zip/, with the status marking of the HTML path but
     * no extraction; success means the zip is on disk.
     */
    public void downloadScormPackage(final CourseBookResponse.Modules.Elements.Attachments attachments)
    {
        Uri downloadUri = Uri.parse(attachments.getFileURI());
        String fileUri[] = attachments.getFileURI().split("/");
        final String fileName = fileUri[fileUri.length-1];
        File downloadedFile = new File(SMUDEApp.getInstance().getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))+"/scorm/zip/"+fileName);
        if(!downloadedFile.exists()) {
            if(!SMUDEUtils.isNetworkAvailable(SMUDEApp.getInstance()))
            {
                sendDownloadResult(attachments,-1);
            }else{
                final DownloadManager downloadManager = (DownloadManager) SMUDEApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setTitle(fileName);
                String scormRootDir = String.valueOf(SMUDEApp.getInstance().getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory())));
                File externalDir = new File(scormRootDir);
                request.setDestinationInExternalFilesDir(SMUDEApp.getInstance(), Environment.getDownloadCacheDirectory() + "/scorm/zip/", fileName);
                final long downloadID = downloadManager.enqueue(request);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CourseCacheDatabase dBase = CourseCacheDatabase.getInstance(SMUDEApp.getInstance());
                        dBase.saveStatus(attachments.getFileid(),1);
                        boolean downloading = true;
                        while (downloading) {

                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadID);

                            // Logged at error level on every polling pass, not only on failure.
                            Log.e("DownloadManager", "downloadID :: " + downloadID);

                            Cursor cursor = downloadManager.query(q);
                            cursor.moveToFirst();
                            // An unusable cursor reports -1 once and stops polling.
                            if(!CursorUtils.isCursorUsable(cursor)) {
                                if (cursor != null) cursor.close();
                                sendDownloadResult(attachments,-1);
                                break;
                            }
                            int bytes_downloaded = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                downloading = false;
                            }
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                Logger.d("SMUDE", "Status Failed!!");
                                sendDownloadResult(attachments,-1);
                                break;
                            }
                            // Same progress rule as the other two downloads: 100 on success, else
                            // the long-based ratio of bytes.
                            int dl_progress = !downloading ? 100 : bytes_total != 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                            if (dl_progress < 0)
                                dl_progress += 100;
                            int mod = dl_progress % 5;
                            if (dl_progress == 100) {
                                sendDownloadResult(attachments, 1);
                                // As in the HTML path, the status is reset from the polling
                                // thread.
                                CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveStatus(attachments.getFileid(),0);
                                break;
                            }
                            cursor.close();
                        }
                    }
                }).start();
            }
        }else{
            sendDownloadResult(attachments, 1);
        }
    }

    /**
     * Every outcome in this class goes through here. Receivers tell attachments apart by element
     * id and file id, and the code passed is 1 for success or -1 for failure.
     */
    public final void sendDownloadResult(CourseBookResponse.Modules.Elements.Attachments attachments, int code)
    {
        Intent intent = new Intent("element_download_complete");
        intent.putExtra("element_id",attachments.getElementID());
        intent.putExtra("attachment_file_id",attachments.getFileid());
        intent.putExtra("download_result",code);
        sendBroadcast(intent);
    }

    /**
     * Intents without "attachment_id" do nothing.
     */
    @Override
    public void onHandleIntent(Intent intent)
    {
        String fileID = null;
        if (intent.hasExtra("attachment_id")) {
            fileID = intent.getStringExtra("attachment_id");
        }
        if(null != fileID){
            CourseCacheDatabase attachmentDBase = CourseCacheDatabase.getInstance(SMUDEApp.getInstance());
            List<CourseBookResponse.Modules.Elements.Attachments> attachmentList = attachmentDBase.getAttachmentsById(fileID);
            // Only the first attachment the database returns for the id is used; an empty list
            // makes get(0) throw.
            CourseBookResponse.Modules.Elements.Attachments attachments = attachmentList.get(0);
            if(null != attachments){
                String extension = attachments.getFileextension();
                // Matching is case-sensitive: only "EPUB", "ZIP" and "rar" start a download, other
                // extensions do nothing, and a null extension throws.
                switch (extension){
                    case "EPUB":
                        this.downloadEpub(attachments);
                        break;
                    case "ZIP":
                    case "rar":
                        // Element types are compared ignoring case; an archive of any other type
                        // is not downloaded.
                        if(attachments.getElementType().equalsIgnoreCase("HTML Package"))
                            this.downloadHtmlPackage(attachments);
                        else if(attachments.getElementType().equalsIgnoreCase("SCORM Package"))
                            this.downloadScormPackage(attachments);
                        break;
                }
            }
        }
    }
}
