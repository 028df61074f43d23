/*
 * Shared setup for the player tests. signIn stores the stub server's sign-in reply and resets the
 * static one-shot flags. waitWithClock advances the main looper while background work runs. served
 * and serverFile compare what a WebView is given against the server's own files.
 * HostDownloadManager replaces Robolectric's DownloadManager shadow so that sizes and rows behave
 * as on a device. endOpenDownloads forces the remaining requests to fail so that the app's polling
 * ends after each test.
 */
package com.evdavia.main.players;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.syncadapters.LearningElementContentProvider;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;

/** What the player tests share: a signed-in student, the course books, the host's downloads. */
final class PlayersTestData {

    /**
     * The student id used for the sign-in reply and the profile fetch.
     */
    static final String LOGIN = "STU001";

    private PlayersTestData() {
    }

    /** Saves the server's sign-in reply as the sign-in screen does; clears the one-shot flags. */
    static void signIn() {
        // The reply is taken from the server's user data for LOGIN and stored as a JSON string
        // under USER_DATA.
        JsonObject reply = AppTestSupport.server.data("core").getAsJsonObject("users")
                .getAsJsonObject(LOGIN).getAsJsonObject("reply");
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.USER_DATA, reply.toString());
        // These flags are static, so without this reset they would carry over from one test to the
        // next in the same JVM.
        AppConstants2.archivedFlag = false;
        AppConstants2.hiddenFlag = false;
        AppConstants2.errorFlag = false;
        AppConstants2.resumeFlag = false;
        AppConstants2.completedFlag = false;
        AppConstants2.cancelledFlag = false;
    }


    /**
     * The app's cache database singleton, for checking what the players stored.
     */
    static CourseCacheDatabase db() {
        return CourseCacheDatabase.getInstance(AppTestSupport.app());
    }

    /** The progress of the element's recorded visits (the learning-element provider rows), or null. */
    static String visitProgress(String elementId) {
        try (Cursor c = AppTestSupport.app().getContentResolver().query(LearningElementContentProvider.CONTENT_URI,
                null, LearningElementContentProvider.COLUMN_ELEMENT_ID + "=?", new String[]{elementId}, null)) {
            String progress = null;
            // Every matching row is read and the last one's value is kept, so with several
            // recorded visits the latest row wins; a null cursor or no rows gives null.
            while (c != null && c.moveToNext()) {
                progress = c.getString(c.getColumnIndexOrThrow(LearningElementContentProvider.COLUMN_COURSE_ID));
            }
            return progress;
        }
    }

    /** Runs the main looper with its clock moving (the app's delayed steps) until the condition holds. */
    static void waitWithClock(String what, long timeoutMs, BooleanSupplier condition) {
        // The timeout is in wall-clock time, while each round moves the looper clock 200 ms. With
        // the 20 ms sleep, simulated time runs at most about ten times faster than real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The real sleep lets background threads such as downloads and network calls make
                // progress between looper rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }



    /** Ends the downloads still open (a failed test's), so the app's poll threads stop. */
    static void endOpenDownloads() {
        // Requests that never succeeded get sizes 1 of 1 and the failed status, so any poller sees
        // a finished download.
        for (int i = 0; i < AppTestSupport.downloads().getRequestCount(); i++) {
            ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(AppTestSupport.downloads().getRequest(i));
            if (shadow.getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
                shadow.setTotalSize(1);
                shadow.setBytesSoFar(1);
                shadow.setStatus(DownloadManager.STATUS_FAILED);
            }
        }
    }

    /** What the page's WebViewClient answers when the page asks for the URL. */
    static WebResourceResponse served(WebView view, String url) {
        // A minimal main-frame GET request, with no headers, is passed to the page's own client. A
        // null answer means the client leaves the load to the WebView.
        return shadowOf(view).getWebViewClient().shouldInterceptRequest(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    static byte[] serverFile(String path) throws Exception {
        // The path is appended to the stub server's files folder, so it must start with a slash.
        return Files.readAllBytes(new File("stubs/server/files" + path).toPath());
    }

    /**
     * DownloadManager as a device has it: a new download's total size is unknown (-1) until the
     * transfer starts, and its query rows read like the device's.
     */
    @Implements(DownloadManager.class)
    public static class HostDownloadManager extends ShadowDownloadManager {

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // The size is reset after the parent records the request, so the app sees -1 until a
            // transfer sets it.
            long id = super.enqueue(request);
            ((ShadowRequest) Shadow.extract(request)).setTotalSize(-1);
            return id;
        }

        /** Every column readable with any getter (the shadow's own cursor gives sizes only as longs). */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // A fixed set of columns: id, status, total size, bytes so far, remote URI and local
            // URI.
            String[] columns = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI};
            MatrixCursor rows = new MatrixCursor(columns);
            try (Cursor found = super.query(query)) {
                while (found.moveToNext()) {
                    // Each row is copied with the getter for its column, so the MatrixCursor can
                    // serve any getter the app calls.
                    rows.addRow(new Object[]{found.getLong(found.getColumnIndex(columns[0])), found.getInt(found.getColumnIndex(columns[1])),
                            found.getLong(found.getColumnIndex(columns[2])), found.getLong(found.getColumnIndex(columns[3])),
                            found.getString(found.getColumnIndex(columns[4])), found.getString(found.getColumnIndex(columns[5]))});
                }
            }
            return rows;
        }

        @Implementation
        @Override
        protected int remove(long... ids) {
            return super.remove(ids);
        }
    }
}
