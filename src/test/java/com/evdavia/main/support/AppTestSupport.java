/*
 * Base for the Robolectric tests that run the app against StubServer. JUnit runs startServer
 * before each test class and freshSharedInstances before each test. As a result, each class starts
 * from freshly read server data, and each test starts with no shared instance or flag left over
 * from an earlier test. The other helpers do the platform's or a user's part: launch builds
 * activities, runSync calls the sync adapter directly and completeDownload acts as the download
 * host. Every wait goes through waitUntil, which idles the main looper between polls.
 */
package com.evdavia.main.support;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.syncadapters.SyncService;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import server.StubServer;
import unnamed.CourseBookSync;
import unnamed.ServerConfig;

/**
 * What the tests share: the server stand-in (one per test sandbox, its data read again for each
 * test class) with the app's setting pointed at it; a fresh start of the app's shared instances
 * before each test, as a new process would have; and waits that let the main looper run while the
 * app's threads and network calls finish.
 */
public abstract class AppTestSupport {

    /**
     * Static, so one server outlives the test classes; it is null until the first startServer.
     */
    public static StubServer server;

    /** The app's classes that keep one shared instance (which holds a context or state). */
    public static final String[] SHARED = {
            "unnamed.CourseCacheDatabase", "unnamed.CourseBookSync", "com.evdavia.main.network.rest.SMUDEApi",
            "unnamed.BookDownloader", "unnamed.DiscussionApi", "unnamed.SelectionStore", "unnamed.UserSessionStore",
            "unnamed.FooterFragment", "unnamed.SearchSuggestionsFragment", "unnamed.SearchResultsFragment",
            "unnamed.TopicSummaryFragment", "unnamed.StudyMaterialsFragment", "unnamed.SummaryPreviewFragment",
            "unnamed.CourseBookFragment", "unnamed.ScoreDialogFragment", "unnamed.TermsAndConditionsDialog",
            "unnamed.BillingAddressFragment", "unnamed.SummaryCardFragment", "unnamed.CommentDialogFragment", "unnamed.PendingPapersFragment", "unnamed.StateDialogHelper", "com.evdavia.main.utilities.AttendanceApp"};

    /** Flags the app keeps in static fields, all false when the process starts. */
    public static final String[] FLAGS = {
            "com.evdavia.main.activities.BurgerMenu#learningActivitiesPending",
            "com.evdavia.main.activities.QuizTitlePage#fromSummaryCards",
            "unnamed.AppConstants2#lockedFlag", "unnamed.AppConstants2#trackingFlag", "unnamed.AppConstants2#visibleFlag",
            "unnamed.AppConstants2#archivedFlag", "unnamed.AppConstants2#hiddenFlag", "unnamed.AppConstants2#retryFlag",
            "com.evdavia.main.network.rest.ApiConstants#Welcome_Notification_Recieved"};

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            // The string that start returns is published as the smude.server system property,
            // which the app's server setting reads.
            System.setProperty("smude.server", server.start(0));
        } else {
            // Later classes reuse the running server but reload its data, so edits and uploads
            // made by one class don't reach the next.
            server.reload();
        }
    }

    @Before
    public void freshSharedInstances() throws Exception {
        for (String name : SHARED) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only static, non-final fields whose declared type is exactly the listed class
                // are cleared, and a listed class missing from the classpath is skipped. A field
                // declared as a supertype or interface is left alone. Static finals are skipped
                // because reflection cannot reset them.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        for (String flag : FLAGS) {
            String[] parts = flag.split("#");
            // Entries are "class#field"; unlike the SHARED loop, a class or field that doesn't
            // exist here throws and fails the setup.
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            // Both branches give false; a field of neither boolean type makes set throw
            // IllegalArgumentException.
            field.set(null, field.getType() == boolean.class ? (Object) false : Boolean.FALSE);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        // Idles first, then tests, so the condition is polled at least once even with a zero
        // timeout, and the deadline is checked only after a failed poll. The 20 ms sleeps give
        // other threads time; a 10000 ms wait polls at most about 500 times.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted(long timeoutMs) {
        Intent[] found = new Intent[1];
        waitUntil("an activity to start", timeoutMs, () -> {
            // getNextStartedActivity removes the intent it returns, so each call yields the next
            // started activity, and an intent seen here is gone for later callers.
            found[0] = shadowOf(app()).getNextStartedActivity();
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the next started activity, checks its class, and creates, starts and resumes it. */
    public static <T extends Activity> T launchNext(Class<T> expected, long timeoutMs) {
        Intent intent = nextStarted(timeoutMs);
        // An implicit intent with no component makes this throw NullPointerException.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but " + intent.getComponent().getClassName() + " started");
        }
        return launch(expected, intent);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() creates, starts, resumes and shows the activity before it is returned.
        return controller.setup().get();
    }

    /** Fetches a course book for the signed-in user and lets CourseBookSync store it, as the course screens do. */
    public static void cacheCourseBook(String communityId) throws Exception {
        // A blocking call on the test thread; body() is the reply parsed from the server.
        JsonElement book = SMUDEApi.getInstance().getStudentCourseBookV4(communityId, SMUDEUtils.getLoginName(app()))
                .execute().body();
        boolean[] stored = {false};
        CourseBookSync sync = new CourseBookSync(app());
        // Each message the sync posts overwrites stored with whether its what is 25, so the wait
        // succeeds only if such a message is the last one handled when the looper goes idle.
        sync.setHandler(new Handler(Looper.getMainLooper(), msg -> stored[0] = msg.what == 25));
        sync.syncCourseBook(book);
        waitUntil("the course book in the cache", 10000, () -> stored[0]);
    }

    /** The sync framework's part: it binds SyncService and runs its adapter on the provider. */
    public static void runSync(Account account) {
        Robolectric.setupService(SyncService.class).onBind(new Intent("android.content.SyncAdapter"));
        ContentProviderClient client = app().getContentResolver().acquireContentProviderClient(SMUDEUtils.AUTHORITY);
        // Runs on the test thread with a fresh Bundle and a SyncResult that is never read; any
        // work the adapter leaves to the main looper or to other threads still needs waitUntil.
        SyncService.syncAdapter.onPerformSync(account, new Bundle(), SMUDEUtils.AUTHORITY, client, new SyncResult());
        client.close();
    }

    public static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * The host's part of DownloadManager: waits for the app's request number n (from 1), fetches its
     * URL (service hosts go to the server stand-in, as the app's own requests do) into the requested
     * destination and reports it complete, or failed when the server has no such file. Returns the URL.
     */
    public static String completeDownload(int n) throws Exception {
        // n counts from 1, so request n sits at index n - 1.
        waitUntil("download request " + n, 10000, () -> downloads().getRequestCount() >= n);
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(downloads().getRequest(n - 1));
        String url = shadow.getUri().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.rewrite(url)).openConnection();
        // Any status other than 200 marks the request failed and writes no file.
        if (connection.getResponseCode() != 200) {
            shadow.setStatus(DownloadManager.STATUS_FAILED);
            return url;
        }
        // The destination is a file URI whose path is the target; missing parent folders are
        // created first.
        File destination = new File(Uri.parse(shadow.getDestination().toString()).getPath());
        destination.getParentFile().mkdirs();
        long size;
        try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(destination)) {
            size = in.transferTo(out);
        }
        // transferTo's byte count serves as both the total size and the bytes so far, so the
        // download reads as fully transferred.
        shadow.setTotalSize(size);
        shadow.setBytesSoFar(size);
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return url;
    }
}
