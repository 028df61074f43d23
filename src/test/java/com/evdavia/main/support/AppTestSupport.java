package com.evdavia.main.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * What the tests share: the server stand-in (one per test sandbox, its data read again for each
 * test class) with the app's setting pointed at it; a fresh start of the app's shared instances
 * before each test, as a new process would have; and waits that let the main looper run while the
 * app's threads and network calls finish.
 */
public abstract class AppTestSupport {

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
            System.setProperty("smude.server", server.start(0));
        } else {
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
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        for (String flag : FLAGS) {
            String[] parts = flag.split("#");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : Boolean.FALSE);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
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
            found[0] = shadowOf(app()).getNextStartedActivity();
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the next started activity, checks its class, and creates, starts and resumes it. */
    public static <T extends Activity> T launchNext(Class<T> expected, long timeoutMs) {
        Intent intent = nextStarted(timeoutMs);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but " + intent.getComponent().getClassName() + " started");
        }
        return launch(expected, intent);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
