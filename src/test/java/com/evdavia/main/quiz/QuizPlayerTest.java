/*
 * Robolectric tests that take quizzes through QuizPlayer, from the title page or a built intent,
 * on to the score sheet, answer review and follow-up screens. Answers are chosen by tapping the
 * option whose text matches, and NEXT is followed by a short run of scheduled work so the player
 * can load the next question. Checks cover the screens and the answers and attempts kept in the
 * server's quiz data, including skipped questions, the time limit with its alarm, and an attempt
 * the server refuses. QuizPlayer.currentIndex and QuizTitlePage.fromSummaryCards are static, so
 * they are set before each quiz opens to keep one test's state out of the next.
 */
package com.evdavia.main.quiz;

import static com.evdavia.main.quiz.QuizTestData.find;
import static com.evdavia.main.quiz.QuizTestData.run;
import static com.evdavia.main.quiz.QuizTestData.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.QuizPlayer;
import com.evdavia.main.activities.QuizTitlePage;
import com.evdavia.main.activities.QuizUnitListPage;
import com.evdavia.main.activities.ScoreSheetActivity;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.activities.ViewMyAnswerActivity;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.CountdownAlarmReceiver;
import unnamed.ScoreDialogFragment;


/** Taking a quiz (QuizPlayer) from its title page to the score sheet, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuizPlayerTest extends AppTestSupport {

    @Before
    public void signIn() throws Exception {
        // currentIndex is static and survives between tests, so it is reset before each one.
        QuizPlayer.currentIndex = 0;
        QuizTestData.signInWithCourseBooks();
    }

    @Test
    public void gradedQuizWithAWrongAnswerIsScoredByTheServer() {
        QuizTitlePage title = launch(QuizTitlePage.class, new Intent(app(), QuizTitlePage.class)
                .putExtra("CourseID", "1101").putExtra("CourseCode", "SASC-201")
                .putExtra("CourseName", "Business Communication")
                .putExtra("Element", QuizTestData.db().findElementById("4105")));
        // The start button is enabled only once the quiz details have arrived. Three attempts are
        // allowed and none has been used yet.
        waitUntil("the quiz details", 10000, () -> title.startButton.isEnabled());
        assertTrue(title.attemptsView.getText().toString().startsWith("Attempts: 0 of 3"));
        title.startButton.performClick();

        QuizPlayer player = launchNext(QuizPlayer.class, 5000);
        waitUntil("question 1", 10000, () -> player.questionView.getText().toString().contains("easy to read"));
        // This first pick is the wrong one, as the score sheet and the review show later.
        tap(player.answersRecycler, "Long paragraphs");
        next(player);
        waitUntil("question 2", 10000, () -> player.questionView.getText().toString().contains("executive summary"));
        assertEquals("(Choose Multiple)", player.chooseView.getText().toString());
        tap(player.answersRecycler, "The key figures");
        tap(player.answersRecycler, "The recommendation");
        next(player);
        // The matching question shows three rows. Each left item is tapped and then its right
        // partner.
        waitUntil("question 3", 10000, () -> player.optionsTable.getChildCount() == 3);
        tap(player.optionsTable, "Memo");
        tap(player.optionsTable, "Short internal note");
        tap(player.optionsTable, "Report");
        tap(player.optionsTable, "Structured findings");
        tap(player.optionsTable, "Email");
        tap(player.optionsTable, "Quick message");
        next(player);
        waitUntil("question 4 (video)", 10000, () -> player.videoLayout.getVisibility() == View.VISIBLE);
        // The video question is the fourth of four, so the progress reads "4/4 complete" and the
        // check button submits the attempt.
        assertEquals("4/4 complete", player.progressView.getText().toString());
        player.checkButton.performClick();

        ScoreSheetActivity sheet = launchNext(ScoreSheetActivity.class, 10000);
        // 5 of 6 marks rates as brilliant.
        assertEquals("5", sheet.marksObtained.getText().toString());
        assertEquals("/6", sheet.totalMarks.getText().toString());
        // The correct count handed to the sheet leaves out the wrong first answer.
        assertEquals(2, sheet.quizDetails.correctAnswers);
        assertEquals(sheet.getString(R.string.score_statement_brilliant), sheet.scoreStatement.getText().toString());
        // The stored attempt keeps each sent answer under its question id.
        JsonArray attempts = server.data("quiz").getAsJsonObject("attempts").getAsJsonArray("STU001|5105");
        JsonObject answers = attempts.get(0).getAsJsonObject().getAsJsonObject("answers");
        // Choice answers go as option letters and matching answers as numbers.
        assertEquals("[\"A\"]", answers.getAsJsonObject("7101").get("ans").toString());
        assertEquals("[\"C\",\"A\"]", answers.getAsJsonObject("7102").get("ans").toString());
        assertEquals("[\"1\",\"2\",\"3\"]", answers.getAsJsonObject("7103").get("ans").toString());
        // The rings take the server's figures (the finished quiz completes its element) and cache them.
        waitUntil("the rings", 10000, () -> QuizTestData.db().getLearningElementProgress("4105") == 100);
        // Two seconds on, the up-next dialog offers the element after the quiz (the next topic's ePub); GO opens its topic.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The up-next dialog is read through its shared instance.
        ScoreDialogFragment upNext = ScoreDialogFragment.getInstance();
        assertTrue(upNext.isShown());
        assertEquals("Business Writing (ePub)", ((TextView) upNext.getView().findViewById(R.id.next_element_name)).getText().toString());
        upNext.getView().findViewById(R.id.next_go_btn).performClick();
        // GO starts the summary cards of topic 3102, the topic after the quiz.
        Intent topic = nextStarted(5000);
        assertEquals(SummaryCardsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("3102", topic.getStringExtra("content_topic_id"));

        // Graded: no next quiz or unit, but the answers can be viewed (display_feedback).
        assertEquals(View.GONE, sheet.nextQuizButton.getVisibility());
        // Graded quizzes still allow their answers to be viewed.
        sheet.viewAnswers.performClick();
        ViewMyAnswerActivity review = launchNext(ViewMyAnswerActivity.class, 5000);
        View rows = review.answerList;
        // The review lists each question with the student's answer, and wrong ones also show the
        // correct answer.
        assertNotNull(find(rows, "1. Which of these makes a brief easy to read?"));
        assertNotNull(find(rows, "Your answer: Long paragraphs"));
        assertNotNull(find(rows, "Correct answer: Clear headings"));
        assertNotNull(find(rows, "Your answer: The key figures, The recommendation"));
        assertNotNull(find(rows, "Your answer: Short internal note, Structured findings, Quick message"));
    }

    @Test
    public void anUngradedQuizShowsAWrongAnswerBeforeGoingOn() {
        QuizPlayer player = startQuiz("1102", "4206");
        waitUntil("question 1", 10000, () -> player.questionView.getText().toString().contains("price of a good rises"));
        tap(player.answersRecycler, "rises");
        next(player);
        // The pick is marked wrong, the right option shown, and the player waits for CONTINUE.
        assertEquals("CONTINUE", player.checkButton.getText().toString());
        // In the answer list a result of 2 marks the wrong pick and 1 marks the correct option.
        assertEquals(2, player.answers.get(0).getResult());
        assertEquals(1, player.answers.get(1).getResult());
        // Question 1 is stored locally as answered wrongly.
        assertFalse(QuizTestData.db().getQuizQuestion(1).isCorrect());
        player.checkButton.performClick();
        waitUntil("question 2", 10000, () -> player.questionView.getText().toString().contains("single seller"));
        tap(player.answersRecycler, "Monopoly");
        next(player);
        waitUntil("question 3", 10000, () -> player.questionView.getText().toString().contains("shift the demand"));
        tap(player.answersRecycler, "Income");
        // On the last question two clicks on the check button lead to the score sheet.
        player.checkButton.performClick();
        player.checkButton.performClick();

        ScoreSheetActivity sheet = launchNext(ScoreSheetActivity.class, 10000);
        // One mark of four gives the poor statement.
        assertEquals("1", sheet.marksObtained.getText().toString());
        assertEquals("/4", sheet.totalMarks.getText().toString());
        assertEquals(sheet.getString(R.string.score_statement_poor), sheet.scoreStatement.getText().toString());
        // Take next quiz: the course's only quiz, the units wrapping around to it.
        sheet.learnNextButton.performClick();
        Intent nextQuiz = nextStarted(5000);
        assertEquals(QuizTitlePage.class.getName(), nextQuiz.getComponent().getClassName());
        // The next quiz offered is this course's element 4206 again.
        assertEquals("4206", ((CourseBookResponse.Modules.Elements) nextQuiz.getSerializableExtra("Element")).getID());
        // The next-quiz button opens the course's unit list for course 1102.
        sheet.nextQuizButton.performClick();
        Intent units = nextStarted(5000);
        assertEquals(QuizUnitListPage.class.getName(), units.getComponent().getClassName());
        assertEquals("1102", units.getStringExtra("CourseID"));
    }

    @Test
    public void aSkippedQuestionIsAnsweredLaterFromTheNumberList() {
        QuizPlayer player = startQuiz("1101", "4105");
        waitUntil("question 1", 10000, () -> player.questionView.getText().toString().contains("easy to read"));
        // Skipping moves on without an answer, and the number list still reaches question 1.
        player.skipView.performClick();
        waitUntil("question 2", 10000, () -> player.questionView.getText().toString().contains("executive summary"));
        player.numberRecycler.getChildAt(0).performClick();
        // Reopening an earlier question turns the button into UPDATE.
        assertEquals("UPDATE", player.checkButton.getText().toString());
        assertTrue(player.questionView.getText().toString().contains("easy to read"));
        tap(player.answersRecycler, "Clear headings");
        next(player);
        // The answer is sent for question 1 and the player is back at question 2.
        waitUntil("back at question 2", 10000, () -> player.questionView.getText().toString().contains("executive summary"));
        // The test reads the first quiz session in the server data, since this test opens only one
        // session.
        JsonObject answers = server.data("quiz").getAsJsonObject("sessions").entrySet().iterator().next()
                .getValue().getAsJsonObject().getAsJsonObject("answers");
        // The late answer to question 1 is sent as option B.
        assertEquals("[\"B\"]", answers.getAsJsonObject("7101").get("ans").toString());
    }

    @Test
    public void theTimeLimitRunsOnWhileThePlayerIsAway() {
        QuizTitlePage.fromSummaryCards = false;
        // A controller is built so the test can pause and resume the player.
        ActivityController<QuizPlayer> controller = Robolectric.buildActivity(QuizPlayer.class, quizIntent("1101", "4105"));
        QuizPlayer player = controller.setup().get();
        waitUntil("question 1", 10000, () -> player.questionView.getText().toString().contains("easy to read"));
        // One second of the ten-minute limit has passed when question 1 shows.
        assertEquals("09 : 59", player.timerView.getText().toString());
        // The stored start is in seconds.
        int started = SharedPreferencesUtil.readPreferencesInt(app(), "countdown_timer", 0);
        controller.pause();
        // The alarm is set for the end of the limit, and tells the student when it fires.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The alarm fires at the start plus 600 seconds, in milliseconds. A start of 1000 gives
        // 1600000.
        assertEquals((started + 600) * 1000L, alarm.triggerAtTime);
        // Calling the receiver directly shows the notification it posts.
        new CountdownAlarmReceiver().onReceive(app(), new Intent());
        assertEquals("Quiz Completed ...", shadowOf(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0)).getContentTitle().toString());
        // Back after the limit: the time-up dialog submits the attempt.
        SharedPreferencesUtil.savePreferencesInt(app(), "countdown_timer", started - 601);
        controller.resume();
        AlertDialog timeUp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(timeUp.isShowing());
        timeUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScoreSheetActivity sheet = launchNext(ScoreSheetActivity.class, 10000);
        // Nothing was answered, so the submitted attempt scores 0.
        assertEquals("0", sheet.marksObtained.getText().toString());
    }

    @Test
    public void anAttemptTheServerRefusesIsExplainedAndTheQuizCloses() {
        // Three empty attempts fill the three allowed for this quiz.
        JsonArray used = new JsonArray();
        for (int i = 0; i < 3; i++) {
            used.add(new JsonObject());
        }
        server.data("quiz").getAsJsonObject("attempts").add("STU001|5105", used);
        QuizPlayer player = startQuiz("1101", "4105");
        // ProgressDialog is itself an AlertDialog, so the wait excludes it to reach the server's
        // message.
        waitUntil("the server's answer", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have used all your attempts for this quiz.", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming closes the player after the scheduled work runs.
        run(10);
        assertTrue(player.isFinishing());
    }

    @Test
    public void theScoreSheetTakesAFractionalPercentageAndADetailWithoutEntity() {
        QuizDetails details = (QuizDetails) quizIntent("1101", "4105").getSerializableExtra("QuizDetail");
        // The entity is removed to check that the sheet copes without it.
        details.entity = null;
        ScoreSheetActivity sheet = launch(ScoreSheetActivity.class, new Intent(app(), ScoreSheetActivity.class)
                .putExtra("QuizDetail", details).putExtra("Result", "{\"score\":\"3\",\"maxscore\":\"4\","
                        + "\"showScore\":\"1\",\"percentage\":\"75.5\",\"result\":\"Pass\"}"));
        assertEquals("3", sheet.marksObtained.getText().toString());
        assertEquals("/4", sheet.totalMarks.getText().toString());
        assertEquals(sheet.getString(R.string.score_statement_brilliant), sheet.scoreStatement.getText().toString());
        assertEquals(View.VISIBLE, sheet.nextQuizButton.getVisibility());
    }

    static Intent quizIntent(String course, String element) {
        // The body names the student, the course and the element, as the details request does.
        JsonObject body = new JsonObject();
        body.addProperty("loginname", "STU001");
        body.addProperty("communityid", course);
        body.addProperty("learningelementid", element);
        try {
            // Any failure in the request or in parsing fails the test with the cause kept.
            QuizDetails details = new Gson().fromJson(QuizTestData.post("v4/Student/Community/CommunityPlan/Element.json", body), QuizDetails.class);
            return new Intent(app(), QuizPlayer.class).putExtra("CourseID", course).putExtra("QuizDetail", details);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the quiz as its title page does (START). */
    static QuizPlayer startQuiz(String course, String element) {
        // The flag is cleared so the player acts as if it was opened from the title page.
        QuizTitlePage.fromSummaryCards = false;
        return launch(QuizPlayer.class, quizIntent(course, element));
    }

    /** NEXT, then the player's half-second pause before it asks for the next question. */
    static void next(QuizPlayer player) {
        player.checkButton.performClick();
        // 600 ms covers the player's 500 ms pause.
        run(600);
    }
}
