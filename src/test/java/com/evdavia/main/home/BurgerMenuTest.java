/*
 * Checks the side menu: which rows a student or a faculty user sees, and which screen each row
 * starts. Online-only rows must refuse to start anything while the network is down. Logout must
 * clear the session, cache and notifications, keep the storage preference, and return to sign-in
 * in a new task. A menu is opened from a signed-in dashboard. Since some rows finish the menu, a
 * second one is opened from a fresh HomeScreenActivity when more taps are needed.
 */
package com.evdavia.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ActivityLogDetails;
import com.evdavia.main.activities.AnnouncementBaseActivity;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.ChatWebview;
import com.evdavia.main.activities.DiscussionListActivity;
import com.evdavia.main.activities.FacultyHomeScreen;
import com.evdavia.main.activities.HelpDeskHomePageActivity;
import com.evdavia.main.activities.HomeScreen;
import com.evdavia.main.activities.InspirationVedioActivity;
import com.evdavia.main.activities.LegalTermsActivity;
import com.evdavia.main.activities.MyExamActivity;
import com.evdavia.main.activities.SigninActivityV2;
import com.evdavia.main.activities.StudentHomeScreen;
import com.evdavia.main.activities.TournamentSectionActivity;
import com.evdavia.main.activities.UniversityContactInformationActivity;
import com.evdavia.main.activities.UserProfileActivity;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.CourseCacheDatabase;

/** The menu's rows open their screens under the role, flag and network conditions; logout. */
@RunWith(RobolectricTestRunner.class)
public class BurgerMenuTest extends AppTestSupport {

    /**
     * Taps a row and compares the class of the activity it starts with the expected screen.
     */
    static void assertOpens(Activity menu, int row, Class<?> screen) {
        assertEquals(screen.getName(), HomeFlow.tapAndGetStarted(menu, row).getComponent().getClassName());
    }

    /**
     * Makes the active network a disconnected Wi-Fi connection, which is how the menu's online
     * checks see "no network".
     */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void studentRowsOpenTheirScreensAndOnlineOnesNeedTheNetwork() {
        BurgerMenu menu = HomeFlow.menu(HomeFlow.dashboard("STU001", "Learn@123"));
        // The menu gets the program id from the dashboard that opened it.
        assertEquals("501", menu.getIntent().getStringExtra("prog_id"));
        // Students do not get the learning-activities row. The activity log and help desk rows are
        // shown.
        assertEquals(View.GONE, menu.findViewById(R.id.rl_learning_activities).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_activity_log).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_helpdesk).getVisibility());

        assertOpens(menu, R.id.rl_profile, UserProfileActivity.class);
        assertOpens(menu, R.id.profile_img_bug, UserProfileActivity.class);
        assertOpens(menu, R.id.rl_tournament, TournamentSectionActivity.class);
        // For a student, attendance opens the student screen; faculty get a different one.
        assertOpens(menu, R.id.rl_attendance, StudentHomeScreen.class);
        Intent discussion = HomeFlow.tapAndGetStarted(menu, R.id.rl_discussion);
        assertEquals(DiscussionListActivity.class.getName(), discussion.getComponent().getClassName());
        assertEquals("501", discussion.getStringExtra("prog_id"));
        assertOpens(menu, R.id.rl_helpdesk, HelpDeskHomePageActivity.class);
        assertOpens(menu, R.id.rl_activity_log, ActivityLogDetails.class);
        assertOpens(menu, R.id.rl_inspiration, InspirationVedioActivity.class);
        assertOpens(menu, R.id.rl_my_exams, MyExamActivity.class);
        assertOpens(menu, R.id.rl_registration, UniversityContactInformationActivity.class);
        assertOpens(menu, R.id.rl_resit, AnnouncementBaseActivity.class);
        assertEquals("Announcements", ((TextView) menu.findViewById(R.id.tv_resit)).getText().toString());
        assertOpens(menu, R.id.rl_ask_smude, ChatWebview.class);
        // Rows before legal terms leave the menu open, while legal terms also finishes it.
        assertFalse(menu.isFinishing());
        assertOpens(menu, R.id.rl_legal_terms, LegalTermsActivity.class);
        assertTrue(menu.isFinishing());

        // The first menu is finishing, so a second one is opened from a new home-screen activity
        // for the offline checks.
        BurgerMenu again = HomeFlow.menu(launch(com.evdavia.main.activities.HomeScreenActivity.class,
                new Intent(app(), com.evdavia.main.activities.HomeScreenActivity.class)));
        goOffline();
        for (int row : new int[]{R.id.rl_tournament, R.id.rl_my_exams, R.id.rl_ask_smude}) {
            // The toast record is reset each time so the wait sees this row's toast, not the
            // previous row's.
            ShadowToast.reset();
            again.findViewById(row).performClick();
            waitUntil("the offline toast", 3000, () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(again.getString(R.string.no_network_dialog_desc), ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity also consumes the intent, so a wrongly started screen cannot
            // leak into the next iteration.
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
        // Registration is still reachable offline.
        assertOpens(again, R.id.rl_registration, UniversityContactInformationActivity.class);
        // Both Home and the close icon return to HomeScreen for program 501 with CLEAR_TOP set, so
        // the existing home screen is reused rather than stacked.
        for (int row : new int[]{R.id.rl_home, R.id.iv_close}) {
            Intent home = HomeFlow.tapAndGetStarted(again, row);
            assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
            assertEquals("501", home.getStringExtra("prog_id"));
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
        assertTrue(again.isFinishing());
    }

    @Test
    public void facultySeesLearningActivitiesAndTheFacultyAttendance() {
        // A faculty user sees the learning-activities row, and attendance opens the faculty
        // screen.
        BurgerMenu menu = HomeFlow.menu(HomeFlow.dashboard("FAC001", "Teach@123"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_learning_activities).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_activity_log).getVisibility());
        assertOpens(menu, R.id.rl_attendance, FacultyHomeScreen.class);
        Intent learning = HomeFlow.tapAndGetStarted(menu, R.id.rl_learning_activities);
        assertEquals(HomeScreen.class.getName(), learning.getComponent().getClassName());
        assertEquals("501", learning.getStringExtra("prog_id"));
        // Opening learning activities leaves a static flag on BurgerMenu set for HomeScreen to
        // find.
        assertTrue(BurgerMenu.learningActivitiesPending);
    }

    @Test
    public void logoutEndsTheSessionClearsTheDeviceAndReturnsToSignIn() {
        BurgerMenu menu = HomeFlow.menu(HomeFlow.dashboard("STU001", "Learn@123"));
        // Saved before logout to check that this one preference survives it.
        SharedPreferencesUtil.savePreferences(app(), "extSd", "/storage/card");
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification, so the test can check that logout clears all of them.
        notifications.notify(7, new Notification.Builder(app(), "default").setContentTitle("New card").build());

        // The server holds tokens for STU001 before logout, so their removal afterwards shows the
        // server logout ran.
        assertTrue(server.data("core").getAsJsonObject("users").getAsJsonObject("STU001").has("tokens"));
        menu.findViewById(R.id.rl_logout).performClick();
        // Logout asks for confirmation first. Only the positive button continues.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent signIn = nextStarted(3000);
        assertEquals(SigninActivityV2.class.getName(), signIn.getComponent().getClassName());
        // CLEAR_TASK with NEW_TASK makes sign-in the only screen left, so Back cannot return to
        // signed-in screens.
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        waitUntil("the server logout", 5000, () -> !server.data("core").getAsJsonObject("users")
                .getAsJsonObject("STU001").has("tokens"));
        assertFalse(SMUDEUtils.checkLoginStatus(app()));
        assertEquals("/storage/card", SharedPreferencesUtil.readPreferences(app(), "extSd", ""));
        // Logout empties the course cache database.
        assertEquals(0, CourseCacheDatabase.getInstance(app()).getAllRows().getCount());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(menu.isFinishing());
    }
}
