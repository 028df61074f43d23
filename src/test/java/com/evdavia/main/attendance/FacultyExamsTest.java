/*
 * Drives the faculty side of a section's assessments through the real screens: a faculty sign-in
 * opens the burger menu, its learning-activities row opens the course list, and a course row opens
 * that course's exam list. Tests change the server's JSON in place (a released status, a new
 * submission, a renamed user), so the data is reloaded before each one. The helpers texts and rows
 * flatten a view tree into one pipe-separated string per row, so a whole list can be checked with
 * a single assertEquals. examsOfCourse is the shared route from the course list into
 * FacultyExamsForSection for both tests.
 */
package com.evdavia.main.attendance;

import static com.evdavia.main.attendance.AttendanceFlow.settle;
import static com.evdavia.main.attendance.AttendanceFlow.tapForToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.FacultyExamsForSection;
import com.evdavia.main.activities.HomeScreen;
import com.evdavia.main.activities.ManageLearing;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A section's ungraded assessments for the faculty: release a draft, see who submitted. */
@RunWith(RobolectricTestRunner.class)
public class FacultyExamsTest extends AppTestSupport {

    @Before
    public void freshServerData() throws Exception {
        // Reloads before every test, because the first test below edits the server data and never
        // puts it back.
        server.reload();
        AttendanceFlow.onWifi();
    }

    /** The texts of a view and its children, in order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only visible TextViews count, so hidden labels never shift the expected strings; each
        // text ends in '|', so a visible empty text still shows as a lone '|', as in the
        // not-submitted row ending "||".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        // Depth-first recursion keeps layout order: a view's own text comes before its children's
        // texts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The rows a list's adapter makes, as text. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Each row comes from the adapter with a null convertView rather than from on-screen
        // children, so rows scrolled out of view are included; a null adapter gives an empty
        // string instead of an exception, and an empty adapter gives "" too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    static FacultyExamsForSection examsOfCourse(HomeScreen courses, int row) {
        RecyclerView list = courses.findViewById(R.id.recycler_view_feed);
        // Waits until exactly two courses are bound before tapping, since the tap needs a laid-out
        // row; row 0 and row 1 are the two courses these tests use, so a change in the number of
        // courses in the data makes this wait time out.
        waitUntil("the courses", 8000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        AttendanceFlow.tapRow(list, row);
        return launchNext(FacultyExamsForSection.class, 5000);
    }

    @Test
    public void releaseADraftThenSortTheSubmissionsOfAnother() {
        BurgerMenu menu = AttendanceFlow.menu("FAC001", "Teach@123");
        HomeScreen courses = AttendanceFlow.open(menu, R.id.rl_learning_activities, HomeScreen.class);
        FacultyExamsForSection exams = examsOfCourse(courses, 0);
        ListView list = exams.findViewById(R.id.list_view_sections_exams);
        waitUntil("the exams", 8000, () -> list.getAdapter() != null);
        // The first course has a single draft, and its action button offers to release it.
        assertEquals("Case study: writing a brief|Start Date : 01 Sep 2024|End Date : 15 Sep 2024|Release Quiz|\n", rows(list));
        // The button comes from a newly made row view, not the one on screen, so its click handler
        // must be attached when the adapter builds the row; the toast quotes the exam's title.
        tapForToast(list.getAdapter().getView(0, null, list).findViewById(R.id.exam_action),
                "\"Case study: writing a brief\" is released to the students");
        // After the release the list reloads and the same row's action turns into View
        // Submissions.
        waitUntil("the reload", 8000, () -> rows(list).contains("View Submissions"));
        // The server keeps the release: assessment 9003 under course 1101 now has examStatus
        // PUBLISHED.
        assertEquals("PUBLISHED", server.data("attendance").getAsJsonObject("assessments").getAsJsonObject("1101")
                .getAsJsonObject("9003").get("examStatus").getAsString());

        exams = examsOfCourse(courses, 1);
        ListView other = exams.findViewById(R.id.list_view_sections_exams);
        waitUntil("the exams", 8000, () -> rows(other).contains("Markets self test"));
        // In the second course the exam is already released, so its action opens the submissions
        // screen instead of releasing.
        other.getAdapter().getView(0, null, other).findViewById(R.id.exam_action).performClick();
        ManageLearing manage = launchNext(ManageLearing.class, 5000);
        assertEquals("Managerial Economics", ((Toolbar) manage.findViewById(R.id.toolbar)).getTitle().toString());
        ListView submitted = manage.findViewById(R.id.custom_list_manage_submitted);
        ListView notSubmitted = manage.findViewById(R.id.custom_list_manage_not_submitted);
        waitUntil("the submissions", 8000, () -> submitted.getAdapter() != null && notSubmitted.getAdapter() != null);
        // Submitted rows show a 1-based serial, a space-padded name, the student id, the
        // submission time and the score out of 4; the not-submitted row ends with an empty visible
        // text.
        assertEquals("1|Meera Nair            |STU002|2024-09-02 10:15:00(Submission)|3 /|4 Marks|\n"
                + "2|Ravi Kumar            |STU003|2024-09-03 18:40:00(Submission)|1 /|4 Marks|\n", rows(submitted));
        assertEquals("1|Asha Rao|STU001||\n", rows(notSubmitted));

        // After a score sort the rows use a shorter layout without the time, and the first column
        // shows each row's 0-based position in the unsorted list; this header puts the 1-mark row
        // first.
        manage.findViewById(R.id.header_examMaxScore).performClick();
        assertEquals("1|Ravi Kumar|STU003|1 Marks|\n0|Meera Nair|STU002|3 Marks|\n", rows(submitted));
        // This header puts the higher score first, whatever its id says.
        manage.findViewById(R.id.header_examMaxScore_asending).performClick();
        assertEquals("0|Meera Nair|STU002|3 Marks|\n1|Ravi Kumar|STU003|1 Marks|\n", rows(submitted));
        // The name sort brings back 1-based serials in alphabetical order.
        manage.findViewById(R.id.header_student_name).performClick();
        assertEquals("1|Meera Nair|STU002|3 Marks|\n2|Ravi Kumar|STU003|1 Marks|\n", rows(submitted));

        // Asha submits meanwhile: a pull refreshes both lists.
        JsonObject done = new JsonObject();
        done.addProperty("submitted", "2024-09-04 09:00:00");
        done.addProperty("score", 4);
        // A submission is stored under the exam id (9002, the second course's exam) and keyed by
        // student id, with its time and score.
        server.data("attendance").getAsJsonObject("submissions").getAsJsonObject("9002").add("STU001", done);
        AttendanceFlow.pullDown(manage.findViewById(R.id.sumitted_swipe_refresh_layout));
        waitUntil("the refreshed submissions", 8000, () -> rows(submitted).contains("Asha Rao"));
        // ...and a pull on the other list empties it and says so.
        View pull = manage.findViewById(R.id.not_sumitted_swipe_refresh_layout);
        AttendanceFlow.pullDown(pull);
        // Looking the view up through the pull layout's parent scopes the id to this list's own
        // section instead of the first view with that id on the screen.
        TextView none = ((View) pull.getParent()).findViewById(R.id.dataNotAvilable);
        waitUntil("the empty message", 8000, () -> none.getVisibility() == View.VISIBLE);
        // Once every student has submitted, the not-submitted list is empty and shows its message.
        assertEquals("No submitted values available under this section", none.getText().toString());
        assertEquals("", rows(notSubmitted));

        // Two students share a name: sorting by name keeps a row for each.
        JsonObject namesake = server.data("core").getAsJsonObject("users").getAsJsonObject("STU003");
        // Giving STU003 the same first and last name as STU001 makes two rows with equal names.
        namesake.getAsJsonObject("reply").addProperty("firstname", "Asha");
        namesake.getAsJsonObject("reply").addProperty("lastname", "Rao");
        AttendanceFlow.pullDown(manage.findViewById(R.id.sumitted_swipe_refresh_layout));
        waitUntil("the renamed submission", 8000, () -> !rows(submitted).contains("Ravi Kumar"));
        manage.findViewById(R.id.header_student_name).performClick();
        // Three rows after the name sort shows that equal names still each keep their own row.
        assertEquals(3, submitted.getAdapter().getCount());
        // Dropping exam 9002's submissions puts all three students back in the not-submitted list.
        server.data("attendance").getAsJsonObject("submissions").remove("9002");
        AttendanceFlow.pullDown(pull);
        waitUntil("the reopened list", 8000, () -> notSubmitted.getAdapter() != null && notSubmitted.getAdapter().getCount() == 3);
        ((View) pull.getParent()).findViewById(R.id.header_student_name).performClick();
        assertEquals(3, notSubmitted.getAdapter().getCount());
        settle();
    }

    @Test
    public void theExamsScreenKeepsItsSectionWhenRecreated() {
        HomeScreen courses = AttendanceFlow.open(AttendanceFlow.menu("FAC001", "Teach@123"),
                R.id.rl_learning_activities, HomeScreen.class);
        ActivityController<FacultyExamsForSection> exams =
                Robolectric.buildActivity(FacultyExamsForSection.class, examsOfCourse(courses, 1).getIntent()).setup();
        exams.recreate();
        // The title after recreation must still be the course the section belongs to.
        assertEquals("Managerial Economics", exams.get().getTitle().toString());
        ListView list = exams.get().findViewById(R.id.list_view_sections_exams);
        waitUntil("the exams", 8000, () -> rows(list).contains("Markets self test"));
    }
}
