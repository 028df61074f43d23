/*
 * A student marks attendance on the student attendance screen with the OTP of a session the test
 * writes straight into the server data, as the faculty's OTP request would. The first test covers
 * a wrong OTP, the right one and a repeat. The second covers an expired session, then reopens the
 * screen offline and checks that the faculty list is still there. Both read the stored records by
 * key through AttendanceFlow.state.
 */
package com.evdavia.main.attendance;

import static com.evdavia.main.attendance.AttendanceFlow.pick;
import static com.evdavia.main.attendance.AttendanceFlow.state;
import static com.evdavia.main.attendance.AttendanceFlow.tapForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.StudentHomeScreen;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A student marks attendance with the OTP of the faculty's session; the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class StudentAttendanceTest extends AppTestSupport {

    /**
     * The same refusal text answers both a wrong OTP and an expired one.
     */
    static final String REFUSED = "System could not capture your attendance. Unique Number entered is incorrect or has expired";

    @Before
    public void freshServerData() throws Exception {
        server.reload();
        AttendanceFlow.onWifi();
    }

    /** The session a faculty opened with this OTP (what GeterateOtp keeps), valid for `minutes` more. */
    static void facultyOpened(String key, String otp, long minutes) {
        // An OTP session is written straight into the server data under the key. It expires after
        // minutes × 60000 ms, so 30 gives 1,800,000 ms from now, and -1 gives a session that has
        // already expired.
        JsonObject session = new JsonObject();
        session.addProperty("otp", otp);
        session.addProperty("created", System.currentTimeMillis());
        session.addProperty("expires", System.currentTimeMillis() + minutes * 60000);
        server.data("attendance").getAsJsonObject("otps").add(key, session);
    }

    @Test
    public void markAttendanceWithTheFacultysOtpOnceOnly() {
        StudentHomeScreen screen = AttendanceFlow.open(AttendanceFlow.menu("STU001", "Learn@123"),
                R.id.rl_attendance, StudentHomeScreen.class);
        Spinner faculty = screen.findViewById(R.id.facultyNameSpinner);
        // The faculty list loads asynchronously; one faculty is expected.
        waitUntil("the faculty list", 8000, () -> faculty.getCount() == 1);
        assertEquals("Prof. Vikram Shetty", faculty.getItemAtPosition(0));
        Spinner sections = screen.findViewById(R.id.sectionNameSpinner);
        assertEquals(2, sections.getCount());
        // The session spinner offers 7 sessions.
        assertEquals(7, ((Spinner) screen.findViewById(R.id.sessionNameSpinner)).getCount());
        pick(screen, R.id.sessionNameSpinner, 2);
        pick(screen, R.id.sectionNameSpinner, 1);
        // The key the picks above lead to: faculty 20001, session 3 and MBA102-2024, as the
        // success toast confirms.
        String key = "20001|3|MBA102-2024|" + AttendanceFlow.today();
        facultyOpened(key, "482913", 30);

        EditText otp = screen.findViewById(R.id.editTxtUniqueNumber);
        otp.setText("111111");
        // A wrong OTP is refused, and no record is kept for 10001.
        tapForToast(screen, R.id.attendanceClick, REFUSED);
        assertFalse(state("records", key).has("10001"));

        otp.setText("482913");
        tapForToast(screen, R.id.attendanceClick, "Your Attendance has been marked for MBA102-2024 & Session 3");
        assertTrue(state("records", key).has("10001"));
        // A second tap with the same OTP is answered as already captured, and the record count
        // stays at 1.
        tapForToast(screen, R.id.attendanceClick, "Your attendance has already been captured");
        assertEquals(1, state("records", key).size());
    }

    /** The server's "Failed" answer (an expired OTP) is refused as its "Invalid" one is. */
    @Test
    public void anExpiredOtpIsRefusedAndTheFacultyListIsKeptForOfflineUse() {
        BurgerMenu menu = AttendanceFlow.menu("STU001", "Learn@123");
        StudentHomeScreen screen = AttendanceFlow.open(menu, R.id.rl_attendance, StudentHomeScreen.class);
        Spinner faculty = screen.findViewById(R.id.facultyNameSpinner);
        waitUntil("the faculty list", 8000, () -> faculty.getCount() == 1);
        // Nothing is picked here; the key names session 1 and MBA101-2024, and the -1 makes the
        // session already expired.
        facultyOpened("20001|1|MBA101-2024|" + AttendanceFlow.today(), "111222", -1);
        ((EditText) screen.findViewById(R.id.editTxtUniqueNumber)).setText("111222");
        tapForToast(screen, R.id.attendanceClick, REFUSED);
        // No records key exists at all, so the refused attempt stored nothing.
        assertEquals(0, server.data("attendance").getAsJsonObject("records").size());

        // The screen is reopened offline from the same menu. It shows "Offline" and fills the
        // faculty spinner at once, without waiting for the network.
        AttendanceFlow.offline();
        StudentHomeScreen offline = AttendanceFlow.open(menu, R.id.rl_attendance, StudentHomeScreen.class);
        assertEquals("Offline", ((TextView) offline.findViewById(R.id.text_online_offline)).getText().toString());
        Spinner cached = offline.findViewById(R.id.facultyNameSpinner);
        assertEquals(1, cached.getCount());
        assertEquals("Prof. Vikram Shetty", cached.getItemAtPosition(0));
    }
}
