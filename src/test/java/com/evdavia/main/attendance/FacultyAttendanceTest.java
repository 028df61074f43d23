/*
 * Drives the faculty attendance screen from a real sign-in through three stages. First it opens a
 * session and compares the OTP shown with the one the server stored. Then it lists today's
 * absentees and posts remarks for them while the access token has to be renewed. Last it switches
 * to proxy mode and opens a session for another batch's section. Each stage reads the server's
 * attendance data through AttendanceFlow.state using keys built as faculty id | session | section
 * | date.
 */
package com.evdavia.main.attendance;

import static com.evdavia.main.attendance.AttendanceFlow.pick;
import static com.evdavia.main.attendance.AttendanceFlow.settle;
import static com.evdavia.main.attendance.AttendanceFlow.state;
import static com.evdavia.main.attendance.AttendanceFlow.tapForToast;
import static com.evdavia.main.attendance.AttendanceFlow.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.FacultyHomeScreen;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.CommentDialogFragment;

/** The faculty's attendance session (OTP), its absentees and remarks, proxy attendance. */
@RunWith(RobolectricTestRunner.class)
public class FacultyAttendanceTest extends AppTestSupport {

    @Before
    public void freshServerData() throws Exception {
        server.reload();
        AttendanceFlow.onWifi();
    }

    /**
     * Waits up to 8 s for the OTP view to be filled, then returns its text.
     */
    static String shownOtp(FacultyHomeScreen screen) {
        TextView otp = screen.findViewById(R.id.txtUniqueNumber);
        waitUntil("the OTP", 8000, () -> otp.getText().length() > 0);
        return otp.getText().toString();
    }

    @Test
    public void otpThenAbsenteesAndRemarksThenProxySession() {
        FacultyHomeScreen screen = AttendanceFlow.open(AttendanceFlow.menu("FAC001", "Teach@123"),
                R.id.rl_attendance, FacultyHomeScreen.class);
        Spinner sections = screen.findViewById(R.id.sectionNameSpinner);
        // The section spinner holds 3 rows but stays disabled until a session is picked.
        assertEquals(3, sections.getCount());
        assertTrue(!sections.isEnabled());
        pick(screen, R.id.sessionNameSpinner, 1);
        assertTrue(sections.isEnabled());
        pick(screen, R.id.sectionNameSpinner, 1);
        EditText duration = screen.findViewById(R.id.editTxtDutation);
        duration.setText("20");
        // 20 is below the accepted 30–999 range, so the duration is refused with a toast; 45 is
        // accepted.
        tapForToast(screen, R.id.getUniqueNumber, "Please enter value between 30 to 999");
        duration.setText("45");
        screen.findViewById(R.id.getUniqueNumber).performClick();
        // Faculty 20001, session row 1 and section row 1 give session 1 and MBA101-2024 for today.
        String key = "20001|1|MBA101-2024|" + today();
        String otp = shownOtp(screen);
        assertEquals(state("otps", key).get("otp").getAsString(), otp);

        // STU001 marks attendance in this session; the list for today shows the other two as absent.
        server.data("attendance").getAsJsonObject("records").add(key, new JsonObject());
        // The records entry for the key was created first, because state() returns a detached
        // empty object for a missing key. The student id 10001 is then added to the stored
        // records.
        state("records", key).add("10001", new JsonObject());
        // The date picker is set to today so the absentee query uses the same date as the session
        // key.
        Calendar now = Calendar.getInstance();
        ((DatePicker) screen.findViewById(R.id.datepicker)).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        screen.findViewById(R.id.getListStudent).performClick();
        TextView total = screen.findViewById(R.id.totalView);
        // The exact text, including its two spaces, marks that the absentee reply has arrived and
        // been counted.
        waitUntil("the absentees", 8000, () -> total.getText().toString().equals("Total Students absent  : 2"));
        RecyclerView absent = screen.findViewById(R.id.recycler_view);
        assertEquals(2, absent.getAdapter().getItemCount());

        screen.findViewById(R.id.commentBtn).performClick();
        settle();
        // The remarks dialog opened by commentBtn; settle above lets it attach before its view is
        // read.
        ListView rows = CommentDialogFragment.getInstance().getView().findViewById(R.id.comment_list);
        assertEquals(2, rows.getCount());
        // Rows are built fresh by the adapter. The test expects text typed into them to reach the
        // posted remarks: row 0 belongs to 10002 (Meera Nair) and row 1 to 10003.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Meera Nair", ((TextView) first.findViewById(R.id.comment_student)).getText().toString());
        ((EditText) first.findViewById(R.id.comment_remarks)).setText("On medical leave");
        ((EditText) rows.getAdapter().getView(1, null, rows).findViewById(R.id.comment_remarks))
                .setText("Away: \"family event\"");
        // A token the server rejects, so the post succeeds only after the app renews it; the
        // single-toast check below shows the remarks went out once.
        ApiConstants.ACCESSTOKENVAL = "expired";
        tapForToast(CommentDialogFragment.getInstance().getView().findViewById(R.id.comment_submit),
                "Comments posted Successfully!!");
        waitUntil("the remarks", 8000, () -> state("remarks", key).has("10002"));
        assertEquals("On medical leave", state("remarks", key).get("10002").getAsString());
        assertEquals("Away: \"family event\"", state("remarks", key).get("10003").getAsString());
        // Gives any second post half a second to show a toast before the count is checked.
        AttendanceFlow.pause(500);
        assertEquals("posted once, after the token's renewal", 1, ShadowToast.shownToastCount());
        // Once the remarks are posted, the comment button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.commentBtn).getVisibility());

        // Proxy: a session, then batch -> course -> the batch's section of that course.
        ((SwitchCompat) screen.findViewById(R.id.proxy_mode)).setChecked(true);
        Spinner batches = screen.findViewById(R.id.batchNameSpinner);
        // Turning proxy mode on loads the batches, and 3 rows mark that they have arrived.
        waitUntil("the batches", 8000, () -> batches.getCount() == 3);
        pick(screen, R.id.sessionNameSpinnerProxy, 2);
        pick(screen, R.id.batchNameSpinner, 2);
        // Cleared so that the wait below sees only the toast caused by this course pick. Batch row
        // 2 with course row 1 has no sections.
        ShadowToast.reset();
        pick(screen, R.id.courseNameSpinner, 1);
        AttendanceFlow.waitForToast("Sections not available for this batch and Course.. Please select proper batch and course");
        pick(screen, R.id.batchNameSpinner, 1);
        pick(screen, R.id.courseNameSpinner, 2);
        Spinner proxySections = screen.findViewById(R.id.sectionNameSpinnerProxy);
        // Batch row 1 with course row 2 yields two section rows.
        waitUntil("the batch's sections", 8000, () -> proxySections.getCount() == 2);
        pick(screen, R.id.sectionNameSpinnerProxy, 1);
        ((EditText) screen.findViewById(R.id.editTxtDutationProxy)).setText("30");
        screen.findViewById(R.id.getUniqueNumber).performClick();
        otp = shownOtp(screen);
        // The proxy session is still keyed by the faculty's own id, with session 2 and
        // MBA102-2024.
        assertEquals(state("otps", "20001|2|MBA102-2024|" + today()).get("otp").getAsString(), otp);
    }
}
