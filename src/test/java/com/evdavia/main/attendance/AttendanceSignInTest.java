/*
 * Walks from the faculty attendance screen's logout into the attendance sign-in screen. It checks
 * the sign-in's two refusals, then signs in first as faculty and then as a student, checking which
 * home screen each starts, what the saved preferences hold and where the back key leads. The
 * server data is reloaded and Wi-Fi is set before the test, so recorded sign-ins from other tests
 * do not carry over.
 */
package com.evdavia.main.attendance;

import static com.evdavia.main.attendance.AttendanceFlow.pick;
import static com.evdavia.main.attendance.AttendanceFlow.tapForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.FacultyHomeScreen;
import com.evdavia.main.activities.LoginActivity;
import com.evdavia.main.activities.StudentHomeScreen;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attendance sign-in the faculty's logout leads to; it opens the home of the user's role. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceSignInTest extends AppTestSupport {

    @Before
    public void freshServerData() throws Exception {
        // Restores the server data so sign-ins and records written by another test don't carry
        // over.
        server.reload();
        AttendanceFlow.onWifi();
    }

    /**
     * Only fills both fields; callers tap the login button themselves.
     */
    static void typeIn(LoginActivity screen, String login, String password) {
        ((EditText) screen.findViewById(R.id.username)).setText(login);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void facultyLogoutLeadsToTheAttendanceSignInWhichOpensTheHomeOfTheRole() {
        FacultyHomeScreen faculty = AttendanceFlow.open(AttendanceFlow.menu("FAC001", "Teach@123"),
                R.id.rl_attendance, FacultyHomeScreen.class);
        LoginActivity login = AttendanceFlow.open(faculty, R.id.logout, LoginActivity.class);
        // Logout finishes the faculty screen and leaves the app logged out.
        assertTrue(faculty.isFinishing());
        assertFalse(SMUDEUtils.checkLoginStatus(app()));

        // A login of only spaces gets the validation toast, and a wrong password gets the
        // failed-login toast.
        typeIn(login, "  ", "Teach@123");
        tapForToast(login, R.id.login, "Please enter valid Username and password !!");
        typeIn(login, "FAC001", "wrong");
        tapForToast(login, R.id.login, "Login Failed! please check login credentials.");

        typeIn(login, "FAC001", "Teach@123");
        // The section is picked before signing in; the started faculty home carries batch "38" as
        // an extra.
        pick(login, R.id.sectionNameSpinner, 2);
        login.findViewById(R.id.login).performClick();
        // nextStarted returns the intent the app started, for checking its target and extras
        // without launching that screen.
        Intent home = nextStarted(8000);
        assertEquals(FacultyHomeScreen.class.getName(), home.getComponent().getClassName());
        assertEquals("38", home.getStringExtra("Batch"));
        assertEquals("true", SharedPreferencesUtil.readPreferences(app(), AppConstants.IS_FACULTY, ""));
        assertEquals("20001", SharedPreferencesUtil.readPreferences(app(), AppConstants.USER_ID, ""));
        assertTrue(login.isFinishing());
        // The server keeps a sign-in entry under the faculty's login.
        assertTrue(server.data("attendance").getAsJsonObject("signins").has("FAC001"));

        // A fresh sign-in screen. The student's sign-in overwrites the faculty's IS_FACULTY and
        // USER_ID preferences with "false" and 10001.
        LoginActivity again = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        typeIn(again, "STU001", "Learn@123");
        again.findViewById(R.id.login).performClick();
        assertEquals(StudentHomeScreen.class.getName(), nextStarted(8000).getComponent().getClassName());
        assertEquals("false", SharedPreferencesUtil.readPreferences(app(), AppConstants.IS_FACULTY, ""));
        assertEquals("10001", SharedPreferencesUtil.readPreferences(app(), AppConstants.USER_ID, ""));

        LoginActivity back = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        // Back from the sign-in screen starts the menu.
        back.onBackPressed();
        assertEquals(BurgerMenu.class.getName(), nextStarted(3000).getComponent().getClassName());
    }
}
