/*
 * Runs the sign-in screen against the stub server, from the launcher's splash through the first
 * content load to the course list, and checks the refusals. signInScreenFromLauncher and signIn
 * are shared with ReturningUserTest to produce a signed-in user. A successful sign-in stores the
 * login and the server's access token. LoadingCourseDetailsV2 then stores the course books in
 * CourseCacheDatabase before offering Proceed, which opens HomeScreen. One test wraps the
 * course-book route so it fails for one course, and puts the original handler back afterwards.
 */
package com.evdavia.main.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.HomeScreen;
import com.evdavia.main.activities.LoadingCourseDetailsV2;
import com.evdavia.main.activities.SigninActivityV2;
import com.evdavia.main.activities.SplashScreenActivity;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.StubServer;
import unnamed.CourseCacheDatabase;

/** Sign-in from the launcher, the first content load, and the course list; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    /** Each test starts from the server's data files (the tests change passwords, OTPs and app status). */
    @Before
    public void freshServerData() throws Exception {
        server.reload();
    }

    /** The launcher's splash with no stored user, then the real sign-in screen (storage granted as a user would). */
    public static SigninActivityV2 signInScreenFromLauncher() {
        // Permissions are granted on Robolectric's shadow application, so the app's permission
        // checks see them as already given.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The manifest's launcher entry must be the splash, or this assertion fails before any
        // screen opens.
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        launch(SplashScreenActivity.class, launcher);
        // With no stored user, the splash starts SigninActivityV2, which is launched once it has
        // been started within 8000 ms.
        return launchNext(SigninActivityV2.class, 8000);
    }

    /** Types the login and password and taps Sign in (after the button's 1.5 s guard). */
    public static void signIn(SigninActivityV2 screen, String login, String password) {
        // Idling the main looper 1600 ms, just past the 1.5 s guard, lets delayed main-thread work
        // run so the click below is accepted. Each call idles again, so repeated sign-ins on one
        // screen each pass the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        ((EditText) screen.findViewById(R.id.et_roll_number)).setText(login);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    static void waitForToast(String text) {
        // Compares only the most recent toast, waiting at most 8000 ms, so each refusal is checked
        // against the toast it produced.
        waitUntil("toast " + text, 8000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInLoadsTheCoursesAndProceedsToTheCourseList() {
        SigninActivityV2 screen = signInScreenFromLauncher();
        signIn(screen, "STU001", "Learn@123");

        LoadingCourseDetailsV2 loading = launchNext(LoadingCourseDetailsV2.class, 8000);
        // The login name and access token are stored by the time loading starts; the token must
        // equal the one the server data holds for STU001.
        assertEquals("STU001", SMUDEUtils.getLoginName(app()));
        String token = server.data("core").getAsJsonObject("users").getAsJsonObject("STU001")
                .getAsJsonObject("tokens").get("access_token").getAsString();
        assertEquals(token, SharedPreferencesUtil.readPreferences(app(), AppConstants.ACCESS_TOKEN, ""));

        View proceed = loading.findViewById(R.id.button_proceed);
        waitUntil("Proceed", 20000, () -> proceed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.findViewById(R.id.tv_error).getVisibility());
        // A complete load ends with the progress ring at 100, program 501 selected, and stored
        // quiz error messages that contain "2005".
        assertEquals(100, ((DonutProgress) loading.findViewById(R.id.total_course_progress)).getProgress());
        assertEquals("501", SharedPreferencesUtil.readPreferences(app(), AppConstants.PREF_SELECTED_PROGRAM_ID, ""));
        assertTrue(SharedPreferencesUtil.readPreferences(app(), AppConstants.QUIZ_ERROR_MESSAGES, "").contains("2005"));
        // both course books are in the database: elements and their attachment files
        CourseCacheDatabase db = CourseCacheDatabase.getInstance(app());
        // Element 4201's type and the URL of element 4102's first attachment are read back from
        // the database, so the course books must have been stored there during loading.
        assertEquals("SCORM Package", db.getElementByKey("4201").getElementtype());
        List<CourseBookResponse.Modules.Elements.Attachments> pdf = db.getAttachmentsByElement("4102");
        assertEquals("https://learning.example/content/1101/notes.pdf", pdf.get(0).getFileURI());

        // Proceed opens HomeScreen for program 501 and marks content downloaded, which a later
        // splash uses to skip loading.
        proceed.performClick();
        Intent home = nextStarted(5000);
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        assertEquals("501", home.getStringExtra("prog_id"));
        assertTrue(SharedPreferencesUtil.readPreferencesBoolean(app(), AppConstants.PREF_IS_CONTENT_DOWNLOADED, false));

        HomeScreen courses = launch(HomeScreen.class, home);
        RecyclerView list = courses.findViewById(R.id.recycler_view_feed);
        // The wait needs the adapter set and both course rows laid out before their texts are
        // read.
        waitUntil("the course list", 8000, () -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("MBA101 Business Communication",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("Managerial Economics",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_display_name)).getText().toString());
    }

    @Test
    public void aCourseBookThatFailsStillShowsProceed() {
        // Keeps the route's current handler so the wrapper can delegate to it and the finally
        // block can put it back.
        StubServer.Handler courseBook = server.routes.get("/v4/Student/CourseBook");
        server.on("/v4/Student/CourseBook", req -> {
            // Only course 1102's book fails; the request for 1101 still goes to the normal
            // handler.
            if ("1102".equals(req.param("communityid"))) {
                throw new IllegalStateException("course book unavailable");
            }
            return courseBook.handle(req);
        });
        try {
            signIn(signInScreenFromLauncher(), "STU001", "Learn@123");
            LoadingCourseDetailsV2 loading = launchNext(LoadingCourseDetailsV2.class, 8000);
            View proceed = loading.findViewById(R.id.button_proceed);
            waitUntil("Proceed", 20000, () -> proceed.getVisibility() == View.VISIBLE);
            // Even with one book failing, loading still reaches Proceed with the ring at 100.
            assertEquals(100, ((DonutProgress) loading.findViewById(R.id.total_course_progress)).getProgress());
        } finally {
            // Restored in finally so a failed assertion does not leave the failing route in place
            // for later tests.
            server.on("/v4/Student/CourseBook", courseBook);
        }
    }

    @Test
    public void emptyFieldsWrongPasswordAndBlockedUserAreRefused() {
        SigninActivityV2 screen = signInScreenFromLauncher();
        EditText login = screen.findViewById(R.id.et_roll_number);
        EditText password = screen.findViewById(R.id.et_password);

        // An empty login, and then an empty password, are each rejected with an error on that
        // field.
        signIn(screen, "", "Learn@123");
        assertEquals(AppConstants.USERNAME_VALIDATION_MESSAGE, String.valueOf(login.getError()));
        signIn(screen, "STU001", "");
        assertEquals(AppConstants.PASSWORD_VALIDATION_MESSAGE, String.valueOf(password.getError()));

        // The password differs only in case and is refused with the invalid-credentials toast;
        // STU002 is then refused as blocked.
        signIn(screen, "STU001", "learn@123");
        waitForToast("Error!!: INVALID USERNAME or PASSWORD!");

        signIn(screen, "STU002", "Learn@123");
        waitForToast("Error!!: Your account is blocked. Please contact the university.");

        // After all four refusals no screen has been started, no login is stored, and the sign-in
        // screen is still in place.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(SMUDEUtils.checkLoginStatus(app()));
        assertNotNull(screen.findViewById(R.id.btn_login));
    }
}
