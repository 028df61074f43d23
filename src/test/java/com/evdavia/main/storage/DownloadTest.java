/*
 * Checks the two download paths. The bulk download runs DownloadService once and expects two
 * broadcasts on the test receiver action, a final result broadcast, and both course books' modules
 * stored. The attachment download runs EVDAVIAFileDownloadService for attachment 6107, which
 * enqueues a DownloadManager request and marks the attachment in the cache while it runs. The test
 * plays the DownloadManager's part by placing the file and marking the request successful. After
 * that, completion is broadcast, the mark is cleared and the HTML package is unpacked.
 */
package com.evdavia.main.storage;

import static com.evdavia.main.storage.StorageTestData.LOGIN;
import static com.evdavia.main.storage.StorageTestData.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.evdavia.main.services.DownloadService;
import com.evdavia.main.services.EVDAVIAFileDownloadService;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import server.StubServer;

/**
 * Job "download": the bulk download caches every course book of the program in turn; an
 * attachment download goes through the DownloadManager, keeps its state in the cache while it
 * runs, and an HTML package is unpacked once the file is there.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestSupport {

    @Before
    public void signIn() {
        StorageTestData.signIn(LOGIN);
    }

    @Test
    public void bulkDownloadCachesEveryCourseBookInTurn() {
        // The service is built and its intent handled directly; the waits below allow for work
        // that finishes after this call returns.
        Robolectric.buildIntentService(DownloadService.class, new Intent()).create().handleIntent();

        waitUntil("the bulk download's end", 20000, () -> !broadcasts("com.manipalglobal.smu.service.receiver").isEmpty());
        // The end broadcast's result is -1, the value of Activity.RESULT_OK; the default 0 would
        // mean the extra is missing.
        assertEquals(-1, broadcasts("com.manipalglobal.smu.service.receiver").get(0).getIntExtra("result", 0));
        assertEquals(2, broadcasts("com.manipalglobal.smu.service.test.receiver").size());
        // Both course books of the program are stored: 1101's first module is 2101 and 1102's is
        // 2201.
        assertEquals("2101", db().getModulesForCourse("1101").get(0).getID());
        assertEquals("2201", db().getModulesForCourse("1102").get(0).getID());
        assertEquals("SCORM Package", db().getElementByKey("4201").getElementtype());
        assertEquals("Master of Business Administration",
                SharedPreferencesUtil.readPreferences(app(), AppConstants.PREF_SELECTED_PROGRAM_NAME, ""));
    }

    @Test
    public void htmlPackageIsDownloadedUnpackedAndItsStateKept() throws Exception {
        // Attachment 6107 and its URL come from course book 1101, which is stored before the
        // service runs.
        AppTestSupport.cacheCourseBook("1101");
        Intent start = new Intent(app(), EVDAVIAFileDownloadService.class).putExtra("attachment_id", "6107");
        Robolectric.buildIntentService(EVDAVIAFileDownloadService.class, start).create().handleIntent();

        ShadowDownloadManager manager = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is enqueued, and it is for the package's URL.
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        assertEquals("https://learning.example/content/1101/package.zip", request.getUri().toString());
        // While the download runs, the cache holds 1 for 6107, and it goes back to 0 once
        // completion is handled.
        waitUntil("the attachment marked downloading", 5000, () -> db().getIntCountByKey("6107") == 1);

        // The download manager's part: the file arrives and its row says so.
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        // Copies the stub server's own package file to the request's destination, so unpacking
        // works on real zip content.
        Files.copy(new File(StubServer.HOME, "files/content/1101/package.zip").toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // With the file in place, the request's status is set to successful, as the system
        // DownloadManager would do.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The unpack target is the download cache directory path plus /html/package/package,
        // resolved under the app's external files directory.
        File unpacked = app().getExternalFilesDir(Environment.getDownloadCacheDirectory() + "/html/package/package");
        waitUntil("the package reported and unpacked", 10000, () ->
                !broadcasts("element_download_complete").isEmpty() && new File(unpacked, "index.html").isFile());
        Intent done = broadcasts("element_download_complete").get(0);
        // download_result 1 and the attachment id identify the finished download of 6107.
        assertEquals(1, done.getIntExtra("download_result", 0));
        assertEquals("6107", done.getStringExtra("attachment_file_id"));
        assertEquals(0, db().getIntCountByKey("6107"));
        assertTrue(new File(unpacked, "style.css").isFile());
    }

    static List<Intent> broadcasts(String action) {
        // Filters every broadcast sent so far by action, in Robolectric's recorded order; earlier
        // broadcasts stay in the list, so callers check emptiness, size or the first entry.
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }
}
