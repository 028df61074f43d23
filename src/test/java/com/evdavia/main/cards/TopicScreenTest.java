/*
 * Robolectric tests of the topic screen's study materials and of the viewers its rows open, run
 * with CardsDownloadManagerShadow so downloads finish only when the test says so. A file row's
 * first tap queues a DownloadManager request and marks the element's download counter in the cache
 * (1 while running, 0 once done). completeDownload then delivers the server's file and returns its
 * local path, and a later tap opens the matching viewer. Package rows must also be unpacked, so
 * nextStartedAfter keeps tapping until a viewer starts. Each test signs in and caches the course
 * book first.
 */
package com.evdavia.main.cards;

import static com.evdavia.main.cards.CardsTestData.db;
import static com.evdavia.main.cards.CardsTestData.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ElementsListActivity;
import com.evdavia.main.activities.HtmlAttachmentFullViewActivity;
import com.evdavia.main.activities.HtmlPackageFullViewActivity;
import com.evdavia.main.activities.ModuleListActivity;
import com.evdavia.main.activities.QuizChallengeTitleActivity;
import com.evdavia.main.activities.QuizTitlePage;
import com.evdavia.main.activities.StickyHeaderandItemsActivity;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.activities.WebSurveyActivity;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.players.PdfPlayer;
import com.evdavia.main.support.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import server.StubServer;
import unnamed.ElementNavigator;

/**
 * Job "topic screen": the topic's study materials are listed; a file row is downloaded through
 * the DownloadManager, then opened in its viewer and can be deleted; other rows open their
 * viewers at once; a viewer's arrows (ElementNavigator) open the adjacent element of the list;
 * leaving goes back to the topic list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardsDownloadManagerShadow.class)
public class TopicScreenTest extends AppTestSupport {

    /**
     * Every screen here reads the student and the course book's modules and materials from the
     * cache.
     */
    @Before
    public void prepare() throws Exception {
        CardsTestData.signInWithCourseBook();
    }

    /**
     * getChildAt indexes the attached child views, which match list positions only while the list
     * is unscrolled, as it always is in these tests.
     */
    static View row(SummaryCardsActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_study_materials);
        return list.getChildAt(position);
    }

    /** The download manager's part for the newest request (the server's file arrives); returns the file. */
    static File completeDownload() throws Exception {
        // n is the number of requests so far; it is passed to AppTestSupport.completeDownload, and
        // the newest request is read by zero-based index n − 1, e.g. after one tap n is 1 and
        // request 0 is read.
        int n = AppTestSupport.downloads().getRequestCount();
        AppTestSupport.completeDownload(n);
        // The request's destination URI is turned into a File so callers can compare it with the
        // viewer's content_path or check that a delete removed it.
        return new File(Uri.parse(shadowOf(AppTestSupport.downloads().getRequest(n - 1)).getDestination().toString()).getPath());
    }

    @Test
    public void pdfRowIsDownloadedOpenedInThePlayerAndDeleted() throws Exception {
        // The 3 in the extras opens this topic directly on its study materials, which the next
        // line checks.
        SummaryCardsActivity screen = launch(SummaryCardsActivity.class, CardsTestData.topicScreen("3101", 3));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_studymaterials_fragment).getVisibility());
        assertEquals("Unit 1 notes", ((android.widget.TextView) row(screen, 0).findViewById(R.id.tv_sm_title)).getText().toString());

        // The first tap on an undownloaded file row must queue exactly one request for the
        // server's encrypted PDF, not open a viewer.
        row(screen, 0).performClick();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        assertEquals("https://learning.example/content/1101/notes_enc.pdf", shadowOf(manager.getRequest(0)).getUri().toString());
        // Counter 6102 is the download marker for this row; it is 1 while the request is pending
        // and returns to 0 once the file is delivered.
        waitUntil("the row marked downloading", 5000, () -> db().getIntCountByKey("6102") == 1);
        File file = completeDownload();
        CardsTestData.waitRunning("the download done", 10000, () -> db().getIntCountByKey("6102") == 0);

        // The completion broadcast with download id 0 makes the screen refresh its rows; run(2500)
        // gives that refresh time to show the delete button.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        run(2500);
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.iv_delete_btn).getVisibility());
        // A second tap on the now downloaded row opens PdfPlayer with the local file path and the
        // element id 4102.
        row(screen, 0).performClick();
        Intent player = nextStarted(2000);
        assertEquals(PdfPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), player.getStringExtra("content_path"));
        assertEquals("4102", player.getStringExtra("leId"));

        // Deleting asks for confirmation first; only the positive button removes the file and
        // brings the download button back.
        row(screen, 0).findViewById(R.id.ll_btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.iv_sm_download_btn).getVisibility());
    }

    @Test
    public void packageAndSurveyRowsOpenTheirViewers() throws Exception {
        SummaryCardsActivity screen = launch(SummaryCardsActivity.class, CardsTestData.topicScreen("3102", 3));
        // The survey row needs no download, so its tap at once starts WebSurveyActivity with its
        // content and element ids.
        row(screen, 2).performClick();
        Intent survey = nextStarted(2000);
        assertEquals(WebSurveyActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("5110", survey.getStringExtra("contentID"));
        assertEquals("4110", survey.getStringExtra("elementId"));

        // The package row downloads first; after the file arrives it must be unpacked before a tap
        // can open HtmlPackageFullViewActivity on the unpacked index page.
        row(screen, 1).performClick();
        completeDownload();
        Intent viewer = nextStartedAfter(screen, 1, 15000);
        assertEquals(HtmlPackageFullViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("CONTENTBODY").endsWith("/html/package/package_enc/index.html"));
        assertEquals("4107", viewer.getStringExtra("leId"));
    }

    /** Taps the row again until the unpacked package opens. */
    static Intent nextStartedAfter(SummaryCardsActivity screen, int position, long timeoutMs) {
        // A one-element array carries the started intent out of the lambda, which may only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        CardsTestData.waitRunning("the package unpacked and opened", timeoutMs, () -> {
            // The row is tapped again only while counter 6107 shows no download running, so
            // polling does not queue further downloads while the package is still being fetched.
            if (db().getIntCountByKey("6107") == 0) {
                row(screen, position).performClick();
            }
            found[0] = shadowOf(app()).getNextStartedActivity();
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void viewerArrowsOpenTheAdjacentDownloadedElementUntilTheFirst() throws Exception {
        // The PDF is copied to the path the player expects for an already downloaded file, so the
        // backward arrow can open it without any download.
        File pdf = new File(app().getExternalFilesDir(android.os.Environment.getDownloadCacheDirectory() + ""), "pdf/notes_enc.pdf");
        pdf.getParentFile().mkdirs();
        Files.copy(new File(StubServer.HOME, "files/content/1101/notes.pdf").toPath(), pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The course's material list hands its rows, in display order, to ElementNavigator.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StickyHeaderandItemsActivity list = launch(StickyHeaderandItemsActivity.class,
                new Intent(app(), StickyHeaderandItemsActivity.class).putExtra("Community_id", "1101"));
        RecyclerView rows = list.findViewById(R.id.rv_study_materials);
        // The row is found by its title, since its position in the course-wide list depends on the
        // display order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView title = rows.getChildAt(i).findViewById(R.id.tv_sm_title);
            if (title != null && title.getText().toString().equals("What a brief asks for")) {
                rows.getChildAt(i).performClick();
            }
        }
        HtmlAttachmentFullViewActivity viewer = launchNext(HtmlAttachmentFullViewActivity.class, 2000);

        // The backward arrow opens the element before this one in the list, the PDF row, in
        // PdfPlayer with the copied file and element id 4102.
        viewer.findViewById(R.id.backwardclick).performClick();
        Intent player = nextStarted(2000);
        assertEquals(PdfPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), player.getStringExtra("content_path"));
        assertEquals("4102", player.getStringExtra("leId"));

        // Asked to move from element 4101 with false, there is no neighbour in that direction, so
        // a toast with the shown text is the result.
        ElementNavigator.openAdjacentElement(app(), "4101", false);
        assertEquals("You reached either first or last element", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selfTestAndChallengeOpenTheTopicsQuiz() {
        SummaryCardsActivity screen = launch(SummaryCardsActivity.class, CardsTestData.topicScreen("3101", 3));
        // The self-test and challenge buttons appear only after the screen has loaded the topic's
        // quiz, so the test waits for the challenge button before tapping either.
        waitUntil("the quiz buttons shown", 5000,
                () -> screen.findViewById(R.id.tv_challenge_quiz).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_self_test).getVisibility());

        screen.findViewById(R.id.tv_self_test).performClick();
        Intent title = nextStarted(2000);
        assertEquals(QuizTitlePage.class.getName(), title.getComponent().getClassName());
        // The self test passes the whole serialized course-book element, here quiz element 4105,
        // together with the course id.
        assertEquals("4105", ((CourseBookResponse.Modules.Elements) title.getSerializableExtra("Element")).getID());
        assertEquals("1101", title.getStringExtra("CourseID"));

        screen.findViewById(R.id.tv_challenge_quiz).performClick();
        Intent challenge = nextStarted(2000);
        assertEquals(QuizChallengeTitleActivity.class.getName(), challenge.getComponent().getClassName());
        // The challenge passes the server's challenge reply as a string and the quiz details as a
        // serialized object whose entity id is 5105.
        assertTrue(challenge.getStringExtra("ChallengeResponse").contains("Ravi Kumar"));
        assertEquals("5105", ((QuizDetails) challenge.getSerializableExtra("QuizDetail")).getEntityid());
    }

    @Test
    public void leavingTheTopicScreenReturnsToTheTopicList() {
        SummaryCardsActivity screen = launch(SummaryCardsActivity.class, CardsTestData.topicScreen("3101", 3));
        // Closing starts the topic list for the same course and module and finishes the topic
        // screen.
        screen.findViewById(R.id.close).performClick();
        Intent back = nextStarted(2000);
        assertEquals(ElementsListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1101", back.getStringExtra(ModuleListActivity.EXTRA_COMMUNITY_ID));
        assertEquals("2101", back.getStringExtra(ModuleListActivity.EXTRA_MODULE_ID));
        assertTrue(screen.isFinishing());
    }
}
