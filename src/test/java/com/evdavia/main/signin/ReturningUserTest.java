/*
 * Drives a user who has already signed in back through the splash screen and checks where it sends
 * them. Routing depends first on whether content is marked downloaded, and then on the app-status
 * reply from the stub server. signedInUser runs the real sign-in and stops at Proceed, so each
 * test starts from a stored user whose content is not yet marked downloaded. The gate test edits
 * the server's appInfo and user data between splash launches, so its steps depend on the order
 * they run in.
 */
package com.evdavia.main.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.HomeScreen;
import com.evdavia.main.activities.HomeScreenActivity;
import com.evdavia.main.activities.LoadingCourseDetails;
import com.evdavia.main.activities.LoadingCourseDetailsV2;
import com.evdavia.main.activities.PushRedirectionActivity;
import com.evdavia.main.activities.SigninActivityV2;
import com.evdavia.main.activities.SplashScreenActivity;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A returning user is routed by the splash, behind the app-status gate (UserAppInfo). */
@RunWith(RobolectricTestRunner.class)
public class ReturningUserTest extends AppTestSupport {

    @Before
    public void freshState() throws Exception {
        // The gate test changes appInfo and a user's status in place, so the server data is
        // reloaded before each test to start from its files.
        server.reload();
    }

    /** A user who signed in and whose loading screen got as far as Proceed (content not yet marked downloaded). */
    static void signedInUser() {
        SigninActivityV2 screen = SignInTest.signInScreenFromLauncher();
        SignInTest.signIn(screen, "STU001", "Learn@123");
        // Proceed is waited for but never clicked, which leaves PREF_IS_CONTENT_DOWNLOADED unset;
        // that is what makes the next splash open LoadingCourseDetails instead of HomeScreen.
        LoadingCourseDetailsV2 loading = launchNext(LoadingCourseDetailsV2.class, 8000);
        waitUntil("Proceed", 20000, () -> loading.findViewById(R.id.button_proceed).getVisibility() == View.VISIBLE);
    }

    static Intent splashAgain() {
        // Relaunches the splash with a plain intent and returns the intent of the screen it starts
        // next, waiting at most 10000 ms.
        launch(SplashScreenActivity.class, new Intent(app(), SplashScreenActivity.class));
        return nextStarted(10000);
    }

    static JsonObject appInfo() {
        // The gate test sets properties on this object and expects the next splash launch to see
        // them.
        return server.data("core").getAsJsonObject("appInfo");
    }

    @Test
    public void storedUserGoesToLoadingAndThenToTheDashboard() {
        signedInUser();

        Intent next = splashAgain();
        // With content not yet marked downloaded, the splash routes to LoadingCourseDetails, not
        // the V2 loading screen used right after sign-in.
        assertEquals(LoadingCourseDetails.class.getName(), next.getComponent().getClassName());
        LoadingCourseDetails loading = launch(LoadingCourseDetails.class, next);
        View proceed = loading.findViewById(R.id.button_proceed);
        waitUntil("Proceed", 20000, () -> proceed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.findViewById(R.id.tv_error).getVisibility());
        assertEquals("35", SharedPreferencesUtil.readPreferences(app(), AppConstants.PREF_SELECTED_PROGRESS_VALUE, ""));
        // Proceeding opens HomeScreenActivity and sets the content-downloaded flag, and that flag
        // changes the splash's route below.
        proceed.performClick();
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(5000).getComponent().getClassName());
        assertTrue(SharedPreferencesUtil.readPreferencesBoolean(app(), AppConstants.PREF_IS_CONTENT_DOWNLOADED, false));

        next = splashAgain();
        // Once content is marked downloaded, the splash skips loading and opens HomeScreen for
        // program 501, the program selected while loading.
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("prog_id"));
    }

    @Test
    public void appStatusGateShowsDowntimeUpdatesAndDeactivation() throws Exception {
        signedInUser();

        // With downtime on, the gate shows the server's downtimeMessage, and Continue starts an
        // intent with CATEGORY_HOME, leaving the app.
        appInfo().addProperty("androidDownTime", "1");
        PushRedirectionActivity gate = gate();
        assertEquals(appInfo().get("downtimeMessage").getAsString(), text(gate, R.id.set_txt));
        gate.findViewById(R.id.btn_continue).performClick();
        assertTrue(nextStarted(2000).hasCategory(Intent.CATEGORY_HOME));

        appInfo().addProperty("androidDownTime", "0");
        // androidVersion 1.1.0 with androidforceupdate 1 turns Continue into UPDATE, which opens
        // the app's store page.
        appInfo().addProperty("androidVersion", "1.1.0");
        appInfo().addProperty("androidforceupdate", "1");
        gate = gate();
        Button update = gate.findViewById(R.id.btn_continue);
        assertEquals("UPDATE", update.getText().toString());
        update.performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.evdavia.imamanipal"), nextStarted(2000).getData());

        // androidVersion stays at 1.1.0 from the step above; with force update off, the
        // Forceupdate panel shows and Skip goes on to HomeScreenActivity.
        appInfo().addProperty("androidforceupdate", "0");
        gate = gate();
        assertEquals(View.VISIBLE, gate.findViewById(R.id.Forceupdate).getVisibility());
        gate.findViewById(R.id.btn_skip).performClick();
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(2000).getComponent().getClassName());

        // The version goes back to 1.0.0 and STU001's stored sign-in reply is marked INACTIVE, so
        // this gate shows the deactivation text, and Continue signs the user out and returns to
        // sign-in.
        appInfo().addProperty("androidVersion", "1.0.0");
        server.data("core").getAsJsonObject("users").getAsJsonObject("STU001").getAsJsonObject("reply").addProperty("status", "INACTIVE");
        gate = gate();
        assertEquals("The Employee Number is deactivated or blocked", text(gate, R.id.set_txt));
        gate.findViewById(R.id.btn_continue).performClick();
        assertEquals(SigninActivityV2.class.getName(), nextStarted(2000).getComponent().getClassName());
        assertFalse(SMUDEUtils.checkLoginStatus(app()));
    }

    /** The splash asks UserAppInfo and hands a refusal to the status screen as "update_response". */
    static PushRedirectionActivity gate() throws Exception {
        Intent next = splashAgain();
        assertEquals(PushRedirectionActivity.class.getName(), next.getComponent().getClassName());
        // The refusal arrives as a JSON string extra; its androidVersion must match the server's
        // current appInfo, which shows the gate reflects the latest edit.
        JSONObject status = new JSONObject(next.getStringExtra("update_response"));
        assertEquals(appInfo().get("androidVersion").getAsString(), status.getString("androidVersion"));
        return launch(PushRedirectionActivity.class, next);
    }

    static String text(PushRedirectionActivity activity, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
