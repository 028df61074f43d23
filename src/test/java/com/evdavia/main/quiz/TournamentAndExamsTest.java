/*
 * Covers the tournament screens, the demo chain of tournament activities, final results and My
 * exams, each launched under Robolectric after the shared sign-in. Tests click through with
 * launchNext and check visible text with find. The final-results test writes rows straight into
 * the course cache database and then relaunches the screen. The My exams test places an attempt in
 * the server's quiz data before launching, so the list reflects it.
 */
package com.evdavia.main.quiz;

import static com.evdavia.main.quiz.QuizTestData.find;
import static com.evdavia.main.quiz.QuizTestData.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.evdavia.main.activities.FinalResultActivity;
import com.evdavia.main.activities.MyExamActivity;
import com.evdavia.main.activities.QuizPlayerTournament;
import com.evdavia.main.activities.QuizRanking;
import com.evdavia.main.activities.RemainingTimeTable;
import com.evdavia.main.activities.ScoreSheetActivityTournament;
import com.evdavia.main.activities.StartQuiz;
import com.evdavia.main.activities.TimeTable;
import com.evdavia.main.activities.TournamentSectionActivity;
import com.evdavia.main.activities.ViewPrizesActivity;
import com.evdavia.main.activities.ViewScheduleActivity;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CourseColumns;

/** Tournaments (tiles, time table, prizes, the demo chain), My exams and final results. */
@RunWith(RobolectricTestRunner.class)
public class TournamentAndExamsTest extends AppTestSupport {

    /**
     * Same sign-in as the quiz tests, so the course books the tournament and exam screens read are
     * cached.
     */
    @Before
    public void signIn() throws Exception {
        QuizTestData.signInWithCourseBooks();
    }

    @Test
    public void aRunningTournamentShowsItsQuizzesAndPrizes() {
        TournamentSectionActivity tournaments = launch(TournamentSectionActivity.class, new Intent(app(), TournamentSectionActivity.class));
        View screen = tournaments.getWindow().getDecorView();
        // The expired tournament is checked only after the running one has appeared, so its
        // absence cannot come from a list that has not loaded.
        waitUntil("the tournaments", 10000, () -> find(screen, "WISDOM LEAGUE '26") != null);
        assertNull("an expired tournament is not listed", find(screen, "WISDOM LEAGUE '20"));
        tap(screen, "WISDOM LEAGUE '26");

        TimeTable table = launchNext(TimeTable.class, 10000);
        assertEquals("01 NOV 2026", table.startDateView.getText().toString());
        assertNotNull(find(table.getWindow().getDecorView(), "Logistics solutions"));
        assertNotNull(find(table.getWindow().getDecorView(), "20 DEC 2026, 02:30 PM"));
        // The schedule opens from the time table; the table activity still exists, so its prize
        // view can be clicked afterwards.
        table.timeView.performClick();
        ViewScheduleActivity schedule = launchNext(ViewScheduleActivity.class, 5000);
        assertNotNull(find(schedule.getWindow().getDecorView(), "Analytical forecasting"));
        table.viewPrizesView.performClick();

        ViewPrizesActivity prizes = launchNext(ViewPrizesActivity.class, 5000);
        // Prizes load asynchronously; once all three are present, their order is checked first to
        // last.
        waitUntil("the prizes", 10000, () -> prizes.prizes.size() == 3);
        assertEquals("Gold", prizes.prizes.get(0).getTitle());
        assertEquals("Bronze", prizes.prizes.get(2).getTitle());
        // The empty-state view stays hidden once any prize is listed.
        assertEquals(View.GONE, prizes.noPrizesView.getVisibility());
    }

    @Test
    public void theTournamentDemoLeadsToTheRanking() {
        // Each screen of the demo chain opens the next from one button, with no data set up
        // beforehand.
        StartQuiz start = launch(StartQuiz.class, new Intent(app(), StartQuiz.class));
        start.checkAnswerButton.performClick();
        QuizPlayerTournament quiz = launchNext(QuizPlayerTournament.class, 5000);
        quiz.checkButton.performClick();
        ScoreSheetActivityTournament score = launchNext(ScoreSheetActivityTournament.class, 5000);
        score.learnNextButton.performClick();
        RemainingTimeTable remaining = launchNext(RemainingTimeTable.class, 5000);
        // The ranking entry is a list row, so tap climbs to the row's listener.
        tap(remaining.remainingList, "VIEW RANKING");
        launchNext(QuizRanking.class, 5000);
    }

    @Test
    public void finalResultsShowTheCachedSemester() {
        // Nothing stored yet: the screen opens empty.
        FinalResultActivity empty = launch(FinalResultActivity.class, new Intent(app(), FinalResultActivity.class));
        // With no rows stored yet, the grade shows as an empty string.
        assertEquals("", empty.gradeValueText.getText().toString());

        // Rows go into the same cached database the screen reads.
        SQLiteDatabase db = QuizTestData.db().getWritableDatabase();
        // One pass and one fail: the assertion below expects "1/2" from these two rows.
        String[][] subjects = {{"Business Communication", "P"}, {"Managerial Economics", "F"}};
        for (String[] subject : subjects) {
            ContentValues row = new ContentValues();
            row.put(CourseColumns.SEMESTER, "1");
            row.put(CourseColumns.StudentId, "STU001");
            row.put(CourseColumns.SubjectName, subject[0]);
            row.put(CourseColumns.TOTAL_MARKS, "55");
            row.put(CourseColumns.TOTAL_STATUS, subject[1]);
            db.insert(CourseColumns.TABLE_SUBJECTS, null, row);
        }
        ContentValues semester = new ContentValues();
        semester.put(CourseColumns.COLUMN_SEMESTER_ID, "1");
        semester.put(CourseColumns.COLUMN_SEMESTER_NAME, "Semester 1");
        semester.put(CourseColumns.COLUMN_PROGRAM_NAME, "MBA");
        semester.put(CourseColumns.COLUMN_GRAND_TOTAL, "110");
        semester.put(CourseColumns.COLUMN_GRADE, "B");
        db.insert(CourseColumns.TABLE_SEMESTERS, null, semester);

        // A fresh launch is needed because the first instance read the database while it was still
        // empty.
        FinalResultActivity results = launch(FinalResultActivity.class, new Intent(app(), FinalResultActivity.class));
        assertNotNull(find(results.subjectsList, "Managerial Economics"));
        assertEquals("1/2", results.scoreRatioText.getText().toString());
        assertEquals("B", results.gradeValueText.getText().toString());
        // Clicking the header opens the dropdown, which must then be visible.
        results.headerLayout.performClick();
        assertEquals(View.VISIBLE, results.dropdownLayout.getVisibility());
    }

    @Test
    public void myExamsListOpenGradedExamsWithTheLastScore() {
        // A single attempt scoring 5 out of 6, 83 percent.
        JsonObject attempt = new JsonObject();
        attempt.addProperty("score", 5);
        attempt.addProperty("maxscore", 6);
        attempt.addProperty("percentage", 83);
        attempt.addProperty("submitted", "2026-12-01 10:00:00");
        JsonArray attempts = new JsonArray();
        attempts.add(attempt);
        // Attempts are keyed as login, a bar and quiz id; sign-in left the map empty, so this is
        // the only entry.
        server.data("quiz").getAsJsonObject("attempts").add("STU001|5105", attempts);

        MyExamActivity exams = launch(MyExamActivity.class, new Intent(app(), MyExamActivity.class));
        View screen = exams.getWindow().getDecorView();
        waitUntil("the exams", 10000, () -> find(screen, "Unit 1 graded quiz") != null);
        // One attempt of three used, and the last score comes from the planted attempt.
        assertNotNull(find(screen, "Attempts: 1/3"));
        assertNotNull(find(screen, "Last score: 5/6"));
        // The self test is left out of the exam list.
        assertNull("a self test is no exam", find(screen, "Markets self test"));
    }
}
