/*
 * Drives a learning visit from ProgressCalculationUtil through LearningElementContentProvider and
 * the sync adapter to the server's stored uploads, then checks the cache the adapter updates. Each
 * test starts signed in as LOGIN, with course book 1101 cached and a fixed start time saved. Tests
 * note the size of uploads() first, so only new uploads are compared. runSync calls the adapter on
 * the test thread, and waitUntil idles the main looper until the results show. The last test
 * changes the server's route and data and then puts both back, because the rest of the class
 * shares them.
 */
package com.evdavia.main.storage;

import static com.evdavia.main.storage.StorageTestData.LOGIN;
import static com.evdavia.main.storage.StorageTestData.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.LoadingCourseDetailsV2;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.syncadapters.AuthenticatorService;
import com.evdavia.main.syncadapters.LearningElementContentProvider;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import unnamed.AppConstants2;

/**
 * Jobs "record a learning visit" and "upload visits": a viewer's visit becomes a provider row, a
 * sync is requested for the app's account, and the sync adapter sends the row to the server,
 * marks the element synced and refreshes its progress from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningSyncTest extends AppTestSupport {

    /**
     * The route that receives the adapter's uploads; the last test swaps its handler so the server
     * fails there.
     */
    static final String SYNC_PATH = "/v4/SyncManager/SyncResponse/syncbulkresponse";

    @Before
    public void signInWithCourseBook() throws Exception {
        StorageTestData.signIn(LOGIN);
        AppTestSupport.cacheCourseBook("1101");
        SharedPreferencesUtil.savePreferences(app(), AppConstants2.START_TIME_KEY, "2024-07-02 10:00:00");
    }

    @Test
    public void visitIsRecordedUploadedAndProgressRefreshed() {
        // Server data is reloaded only once per test class, so uploads from earlier tests in this
        // class stay in the list; the new upload is then found at this index.
        int uploaded = uploads().size();
        // What a viewer does when the web link 4109 (module 2101, community 1101) was read.
        ProgressCalculationUtil.makeSyncAdapterElementProgressCall(app(), 100, 1101, 2101, 4109);
        // The request is checked below through the account's recorded sync requests; the sync
        // itself is run later by runSync.
        SMUDEUtils.requestSyncAdapter();

        // Only the progress and the community and element ids come from the call; contentId, type,
        // term, course and program come from the cached course book, and syncStatus "0" marks a
        // row not yet uploaded.
        try (Cursor row = visits()) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(LOGIN, text(row, "loginName"));
            assertEquals("5109", text(row, "contentId"));
            assertEquals("1101", text(row, "communityId"));
            assertEquals("4109", text(row, "learningElementId"));
            assertEquals("WebLink", text(row, "learningElementType"));
            assertEquals("100", text(row, "progress"));
            assertEquals("Semester 1", text(row, "termName"));
            assertEquals("201", text(row, "courseId"));
            assertEquals("501", text(row, "programId"));
            assertEquals("0", text(row, "syncStatus"));
        }
        // Index 0 expects requestSyncAdapter to have left an account of ACCOUNT_TYPE; with no such
        // account the array is empty and this throws.
        Account account = AccountManager.get(app()).getAccountsByType(SMUDEUtils.ACCOUNT_TYPE)[0];
        assertTrue(ShadowContentResolver.getStatus(account, SMUDEUtils.AUTHORITY).syncRequests > 0);
        assertNotNull(Robolectric.setupService(AuthenticatorService.class).onBind(new Intent()));

        runSync(account);

        // All four must hold in the same poll: one more upload, no visit rows left, the cached
        // element's sync_status "1", and its progress 100 as refreshed from the server.
        waitUntil("the visit uploaded, marked synced and its progress refreshed", 10000, () ->
                uploads().size() == uploaded + 1 && visitCount() == 0
                        && "1".equals(db().getElementByKey("4109").getSync_status())
                        && db().getLearningElementProgress("4109") == 100);
        JsonObject sent = uploads().get(uploaded).getAsJsonObject();
        assertEquals("4109", sent.get("learningElementId").getAsString());
        assertEquals("2101", sent.get("learningModuleId").getAsString());
        assertEquals("Content", sent.get("entityType").getAsString());
        assertEquals("100", sent.get("progress").getAsString());
    }

    @Test
    public void visitAfterTheSignInLoaderCarriesTheCoursesTermAndIds() {
        // The cached course's row has its term and ids; the loader the sign-in screen opens
        // caches the course books again.
        LoadingCourseDetailsV2 loading = launch(LoadingCourseDetailsV2.class, new Intent(app(), LoadingCourseDetailsV2.class));
        // launch runs the loader activity through resume; the Proceed button turning visible
        // within 20 s is taken as the loader's caching being done.
        waitUntil("Proceed", 20000, () -> loading.findViewById(R.id.button_proceed).getVisibility() == View.VISIBLE);
        // Counted after the loader has finished, so only the visit's upload is measured.
        int uploaded = uploads().size();
        ProgressCalculationUtil.makeSyncAdapterElementProgressCall(app(), 100, 1101, 2101, 4109);
        runSync(SMUDEUtils.createSyncAccount());
        waitUntil("the visit uploaded", 10000, () -> uploads().size() == uploaded + 1);
        JsonObject sent = uploads().get(uploaded).getAsJsonObject();
        assertEquals("Semester 1", sent.get("termName").getAsString());
        assertEquals("201", sent.get("courseId").getAsString());
        assertEquals("501", sent.get("programId").getAsString());
        assertEquals("701", sent.get("batchId").getAsString());
    }

    @Test
    public void failedOrRefusedUploadsKeepVisitsAndDontBlockLaterSyncs() {
        Account account = SMUDEUtils.createSyncAccount();
        int uploaded = uploads().size();
        ProgressCalculationUtil.makeSyncAdapterElementProgressCall(app(), 40, 1101, 2101, 4103);

        // The server is out of reach: the visit stays for the next sync.
        StubServerHandlerSwap down = new StubServerHandlerSwap(SYNC_PATH);
        // After the swap, every call to SYNC_PATH is counted and throws. The wait needs a counted
        // call and the adapter's syncInProgress cleared, so the adapter has finished with the
        // failure before the rows are counted.
        runSync(account);
        waitUntil("the failed upload handled", 10000, () -> down.calls[0] > 0 && !syncRunning());
        assertEquals(1, visitCount());
        down.restore();

        // The server refuses the element (no longer in its course book): the answer still ends
        // the upload, so the next visit goes out.
        JsonObject topic = server.data("core").getAsJsonObject("coursebooks").getAsJsonObject("1101")
                .getAsJsonObject("modules").getAsJsonObject("2101").getAsJsonObject("courseTopics").getAsJsonObject("3101");
        // This edits the server's live data for community 1101, module 2101, topic 3101; the
        // removed element's object is kept so it can be put back.
        JsonObject removed = topic.getAsJsonObject("elements").remove("4103").getAsJsonObject();
        runSync(account);
        waitUntil("the refused upload answered", 10000, () -> visitCount() == 0 && !syncRunning());
        assertEquals(uploaded, uploads().size());
        assertNotEquals("1", db().getElementByKey("4103").getSync_status());
        // Put back so the next visit of 4103 is accepted, and so later tests in this class, which
        // share this data until the next reload, find it.
        topic.getAsJsonObject("elements").add("4103", removed);

        // A second visit to the same element; its upload shows the refused answer left nothing
        // that stops the next sync.
        ProgressCalculationUtil.makeSyncAdapterElementProgressCall(app(), 40, 1101, 2101, 4103);
        runSync(account);
        waitUntil("the next visit uploaded", 10000, () -> uploads().size() == uploaded + 1 && visitCount() == 0);
    }

    /**
     * Reads the adapter's static flag; the waits combine it with other checks to tell that a sync
     * run has ended.
     */
    static boolean syncRunning() {
        return unnamed.LearningSyncAdapter.syncInProgress;
    }

    static Cursor visits() {
        return app().getContentResolver().query(LearningElementContentProvider.CONTENT_URI, null, null, null, null);
    }

    static int visitCount() {
        try (Cursor c = visits()) {
            return c.getCount();
        }
    }

    static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    static JsonArray uploads() {
        JsonObject all = server.data("sync").getAsJsonObject("uploads");
        // Before the first upload for LOGIN there is no array, so a new empty one gives size 0;
        // otherwise the server's own array is returned.
        return all.has(LOGIN) ? all.getAsJsonArray(LOGIN) : new JsonArray();
    }

    /** Makes the server answer a path with an error until restored, counting the calls. */
    static class StubServerHandlerSwap {
        final String path;
        final server.StubServer.Handler original;
        /**
         * A one-element array, so the handler lambda can count and the test's waits can read it.
         */
        final int[] calls = {0};

        StubServerHandlerSwap(String path) {
            this.path = path;
            original = server.routes.get(path);
            server.on(path, req -> {
                calls[0]++;
                throw new IllegalStateException("server down");
            });
        }

        void restore() {
            server.on(path, original);
        }
    }
}
