/*
 * Drives the quiz screens around the player under Robolectric, against the test server, after the
 * shared sign-in. Each test launches a screen with the extras it reads, clicks through to the next
 * activity with launchNext or nextStarted, and then checks either what that screen shows or what
 * the next intent carries. The challenge test first fetches the quiz details and the peer list the
 * way the summary cards do, then plays three questions through to the score sheet. Every test
 * relies on the @Before step having stored the user reply and both course books.
 */
package com.evdavia.main.quiz;

import static com.evdavia.main.quiz.QuizTestData.find;
import static com.evdavia.main.quiz.QuizTestData.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdavia.main.activities.QuizChallengeTitleActivity;
import com.evdavia.main.activities.QuizListOfQuizzesActivity;
import com.evdavia.main.activities.QuizMyExamSectionPopularActivity;
import com.evdavia.main.activities.QuizPlayer;
import com.evdavia.main.activities.QuizTitlePage;
import com.evdavia.main.activities.QuizUnitListPage;
import com.evdavia.main.activities.ScoreSheetChallenge;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens around the player: challenge, quiz courses and popular quizzes, units and their quizzes. */
@RunWith(RobolectricTestRunner.class)
public class QuizScreensTest extends AppTestSupport {

    /**
     * Runs before each test, so every test starts signed in with the course books for communities
     * 1101 and 1102 cached; the screens below read from both.
     */
    @Before
    public void signIn() throws Exception {
        QuizTestData.signInWithCourseBooks();
    }

    @Test
    public void challengeAPeerIsWonWithAllAnswersRight() throws Exception {
        // What the summary cards do before the challenge screen: the quiz's details and its peers.
        JsonObject element = new JsonObject();
        element.addProperty("loginname", "STU001");
        element.addProperty("communityid", "1102");
        element.addProperty("learningelementid", "4206");
        // The reply comes back decrypted from post and is parsed straight into QuizDetails, so the
        // same object can go in as the QuizDetail extra.
        QuizDetails details = new Gson().fromJson(QuizTestData.post("v4/Student/Community/CommunityPlan/Element.json", element), QuizDetails.class);
        // The display names are set on the object that travels as the extra, so the challenge
        // screen receives them with it.
        details.setDisplayCourseName("Managerial Economics");
        details.setDisplayModuleName(details.getName());
        JsonObject quiz = new JsonObject();
        quiz.addProperty("loginname", "STU001");
        quiz.addProperty("quizid", "5206");
        // The raw peer reply is passed as the ChallengeResponse string, and the screen parses it
        // itself.
        String peers = QuizTestData.post("v4/Student/GetQuizChallengePersons", quiz);
        // Marks this launch as coming from the summary cards, which is the path the test
        // reproduces.
        QuizTitlePage.fromSummaryCards = true;
        QuizChallengeTitleActivity challenge = launch(QuizChallengeTitleActivity.class,
                new Intent(app(), QuizChallengeTitleActivity.class).putExtra("CourseID", "1102")
                        .putExtra("QuizDetail", details).putExtra("CourseCode", "SASC-202")
                        .putExtra("CourseName", "Managerial Economics").putExtra("ChallengeResponse", peers));
        // Three peers (the student left out), in the three slots.
        assertEquals("Ravi", challenge.firstPlayerName.getText().toString());
        // The third slot is checked by name because it is the opponent chosen next, and the score
        // sheet names that same peer.
        assertEquals("Arjun", challenge.thirdPlayerName.getText().toString());
        challenge.thirdPlayerMain.performClick();
        challenge.startChallengeButton.performClick();

        QuizPlayer player = launchNext(QuizPlayer.class, 5000);
        // Questions load asynchronously, so each one is awaited by its text before answering;
        // tapping earlier would hit the previous question's options.
        waitUntil("question 1", 10000, () -> player.questionView.getText().toString().contains("price of a good rises"));
        tap(player.answersRecycler, "falls");
        QuizPlayerTest.next(player);
        waitUntil("question 2", 10000, () -> player.questionView.getText().toString().contains("single seller"));
        tap(player.answersRecycler, "Monopoly");
        QuizPlayerTest.next(player);
        waitUntil("question 3", 10000, () -> player.questionView.getText().toString().contains("shift the demand"));
        // The third question takes two answers, so both are tapped before the check.
        tap(player.answersRecycler, "Income");
        tap(player.answersRecycler, "Tastes");
        // The first press checks the answers and relabels the button FINISH; only the second press
        // submits.
        player.checkButton.performClick();
        assertEquals("FINISH", player.checkButton.getText().toString());
        player.checkButton.performClick();

        ScoreSheetChallenge result = launchNext(ScoreSheetChallenge.class, 10000);
        assertTrue(result.greetings.getText().toString().contains("won the challenge against Arjun Nair"));
        assertEquals("Arjun", result.opponentName.getText().toString());
        // With every answer right, the sheet shows the total as the marks and the maximum as "/4",
        // so the two match.
        assertEquals("4", result.marksObtained.getText().toString());
        assertEquals("/4", result.scoreStatement.getText().toString());
    }

    /**
     * Covers both tabs of one screen: courses on the first page and popular quizzes on the second.
     */
    @Test
    public void quizCoursesAndPopularQuizzesOpenTheTitlePage() {
        QuizMyExamSectionPopularActivity screen = launch(QuizMyExamSectionPopularActivity.class,
                new Intent(app(), QuizMyExamSectionPopularActivity.class));
        // Course tiles arrive asynchronously, so the tap waits until the title is in the view
        // tree.
        waitUntil("the courses", 10000, () -> find(screen.getWindow().getDecorView(), "Business Communication") != null);
        tap(screen.getWindow().getDecorView(), "Business Communication");
        // nextStarted only captures the intent without launching the title page, so its extras are
        // checked directly.
        Intent course = nextStarted(5000);
        assertEquals(QuizTitlePage.class.getName(), course.getComponent().getClassName());
        assertEquals("1101", course.getStringExtra("CourseID"));
        assertEquals("4105", ((CourseBookResponse.Modules.Elements) course.getSerializableExtra("Element")).getID());

        ((androidx.viewpager.widget.ViewPager) screen.findViewById(com.evdavia.imamanipal.R.id.pager)).setCurrentItem(1);
        // The wait looks for one popular title but taps another; the wait only proves the page has
        // filled.
        waitUntil("the popular quizzes", 10000, () -> find(screen.getWindow().getDecorView(), "Unit 1 graded quiz") != null);
        tap(screen.getWindow().getDecorView(), "Markets self test");
        Intent popular = nextStarted(5000);
        // The popular quiz belongs to community 1102, not the 1101 course opened above, so the
        // extras come from the quiz tapped.
        assertEquals("1102", popular.getStringExtra("CourseID"));
        assertEquals("4206", ((CourseBookResponse.Modules.Elements) popular.getSerializableExtra("Element")).getID());
    }

    /**
     * Follows unit list, then quiz list, then title page, each opened by tapping a row.
     */
    @Test
    public void unitsListTheirQuizzes() {
        QuizUnitListPage units = launch(QuizUnitListPage.class, new Intent(app(), QuizUnitListPage.class)
                .putExtra("CourseID", "1101").putExtra("CourseCode", "SASC-201").putExtra("CourseName", "Business Communication"));
        tap(units.unitList, "Unit 1: Foundations");
        QuizListOfQuizzesActivity quizzes = launchNext(QuizListOfQuizzesActivity.class, 5000);
        assertEquals("Unit 1: Foundations", quizzes.titleText.getText().toString());
        tap(quizzes.quizList, "Unit 1 graded quiz");
        QuizTitlePage title = launchNext(QuizTitlePage.class, 5000);
        // An enabled start button is taken as the sign that the quiz details have loaded.
        waitUntil("the quiz details", 10000, () -> title.startButton.isEnabled());
        assertEquals("Graded quiz, 10 min", title.detailsView.getText().toString());
        // Zero attempts because the sign-in step empties the server's attempts.
        assertEquals("Attempts: 0 of 3\nDue: 2030-06-30 23:59:59", title.attemptsView.getText().toString());
    }
}
