/*
 * Exercises the study-materials screen for course 1101 against the server's course book. Each test
 * starts signed in, with that course book already cached and storage permission granted, and
 * launches the screen with course, programme and display-name extras. Rows are found by the text
 * of a chosen title view: modules, topics and elements use different ids, so each lookup only
 * matches rows of one kind. rows and row first run the main looper so that posted adapter updates
 * reach the RecyclerView before its children are read. The reset tests change a server route or a
 * course-book entry and put it back in a finally block, because nothing here reloads the server
 * data between tests.
 */
package com.evdavia.main.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.NewSummaryCardActivity;
import com.evdavia.main.activities.QuizTitlePage;
import com.evdavia.main.activities.StickyHeaderandItemsActivity;
import com.evdavia.main.activities.WebLinkFullViewActivity;
import com.evdavia.main.activities.YouTubeVideoPlayerActivity;
import com.evdavia.main.support.AppTestSupport;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import unnamed.CourseBookFragment;

/**
 * Job "study materials": the course book's modules, topics and attachments are listed as rows,
 * each row opens its viewer, the filter narrows the rows to the checked content types until it
 * is cleared, and reset lists the course book fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyMaterialsTest extends AppTestSupport {

    /**
     * The screen under test, launched afresh before each test.
     */
    StickyHeaderandItemsActivity screen;

    @Before
    public void prepare() throws Exception {
        CoursesTestData.signIn();
        AppTestSupport.cacheCourseBook("1101");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = launch(StickyHeaderandItemsActivity.class, new Intent(app(), StickyHeaderandItemsActivity.class)
                .putExtra("Community_id", "1101").putExtra("prog_id", "501")
                .putExtra("display_name", "Business Communication"));
    }

    @Test
    public void rowsOpenTheirViewers() {
        assertEquals("Business Communication", ((TextView) screen.findViewById(R.id.study_material_heading)).getText().toString());
        // Module and topic headers have their own title ids, so the element lookups with
        // tv_sm_title never match them.
        assertTrue(row("Unit 1: Foundations", R.id.tv_sm_title_module) != null);
        assertTrue(row("Writing for readers", R.id.tv_sm_title_topic) != null);

        row("Further reading", R.id.tv_sm_title).performClick();
        Intent link = nextStarted(2000);
        assertEquals(WebLinkFullViewActivity.class.getName(), link.getComponent().getClassName());
        // A web link element opens the web-link viewer with the page's address in webURL.
        assertEquals("https://learning.example/pages/1101/reading.html", link.getStringExtra("webURL"));

        // Exactly one row with this title: the video element is listed once.
        assertEquals(1, rows("Briefing in practice", R.id.tv_sm_title).size());
        row("Briefing in practice", R.id.tv_sm_title).performClick();
        Intent video = nextStarted(2000);
        assertEquals(YouTubeVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", video.getStringExtra("VIDEOURL"));

        // The topic's cards are fetched on the first tap and open on the next.
        row("Key ideas in cards", R.id.tv_sm_title).performClick();
        // The first tap only fetches and stores the topic's cards, so the test waits on the local
        // database for topic 3101 before tapping again.
        waitUntil("the topic's cards stored", 10000, () -> CoursesTestData.db().hasSummaryCards("3101"));
        row("Key ideas in cards", R.id.tv_sm_title).performClick();
        Intent cards = nextStarted(2000);
        assertEquals(NewSummaryCardActivity.class.getName(), cards.getComponent().getClassName());
        // The second tap finds the stored cards and opens the card viewer for that topic.
        assertEquals("3101", cards.getStringExtra("topicId"));

        // A graded quiz opens its title page once the server has sent its details.
        row("Unit 1 graded quiz", R.id.tv_sm_title).performClick();
        // A longer wait than the other taps, since the quiz opens only after a server round trip.
        Intent quiz = nextStarted(8000);
        assertEquals(QuizTitlePage.class.getName(), quiz.getComponent().getClassName());
        assertEquals("1101", quiz.getStringExtra("CourseID"));
    }

    @Test
    public void filterKeepsTheCheckedTypesUntilCleared() {
        screen.findViewById(R.id.iv_filter).performClick();
        // The filter dialog is the CourseBookFragment; its type list is ready once the recycler
        // has at least one laid-out child.
        waitUntil("the filter dialog", 2000, () -> CourseBookFragment.getInstance().elementRecycler != null
                && CourseBookFragment.getInstance().elementRecycler.getChildCount() > 0);
        RecyclerView types = CourseBookFragment.getInstance().elementRecycler;
        CheckBox video = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            CheckBox box = types.getChildAt(i).findViewById(R.id.cb_filter);
            // Each checkbox label carries a content type and its count, so "VIDEO (1)" is the type
            // with one element.
            if (box.getText().toString().equals("VIDEO (1)")) {
                video = box;
            }
        }
        video.performClick();
        CourseBookFragment.getInstance().getView().findViewById(R.id.btn_filter_apply).performClick();

        // With only the video type checked, the video row stays and the web link and card rows are
        // hidden.
        assertTrue(row("Briefing in practice", R.id.tv_sm_title) != null);
        assertNull(row("Further reading", R.id.tv_sm_title));
        assertNull(row("Key ideas in cards", R.id.tv_sm_title));

        screen.findViewById(R.id.iv_filter).performClick();
        // The second opening is awaited by the fragment being attached again before its clear
        // button is used.
        waitUntil("the filter dialog again", 2000, () -> CourseBookFragment.getInstance().isAdded());
        CourseBookFragment.getInstance().getView().findViewById(R.id.btn_filter_clear).performClick();
        // Clearing the filter brings back the rows that were hidden.
        assertTrue(row("Further reading", R.id.tv_sm_title) != null);
    }

    @Test
    public void resetRefetchesTheCourseBookAndRelistsIt() {
        // Element 4109 is the web link titled Further reading, inside topic 3102 of module 2101.
        JsonObject link = server.data("core").getAsJsonObject("coursebooks").getAsJsonObject("1101")
                .getAsJsonObject("modules").getAsJsonObject("2101").getAsJsonObject("courseTopics")
                .getAsJsonObject("3102").getAsJsonObject("elements").getAsJsonObject("4109");
        // Only the server copy is renamed, so the new title can appear only if reset really
        // fetched the book again instead of reusing the cache.
        link.addProperty("displayname", "Reading list");
        try {
            screen.findViewById(R.id.reset).performClick();
            waitUntil("the list rebuilt from the fetched book", 10000, () -> row("Reading list", R.id.tv_sm_title) != null);
            assertNull(row("Further reading", R.id.tv_sm_title));
        } finally {
            // Puts the original name back so later tests see the server data unchanged.
            link.addProperty("displayname", "Further reading");
        }
    }

    @Test
    public void resetRelistsTheCachedBookWhenTheServerHasNoCourseInstance() {
        // The current handler is kept so the finally block can put it back.
        StubServer.Handler courseBook = server.routes.get("/v4/Student/CourseBook");
        server.on("/v4/Student/CourseBook", req -> {
            JsonObject reply = new JsonObject();
            // A reply whose courseInstanceID is JSON null makes the fetched book unusable, so the
            // screen has to fall back to the cached book.
            reply.add("courseInstanceID", JsonNull.INSTANCE);
            return reply;
        });
        try {
            screen.findViewById(R.id.reset).performClick();
            // The end of the reset is detected by the reset button being visible again; after that
            // the loading spinner must be gone and the cached rows still listed.
            waitUntil("the list rebuilt from the cache", 10000, () -> screen.findViewById(R.id.reset).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.rotateloading).getVisibility());
            assertTrue(row("Further reading", R.id.tv_sm_title) != null);
        } finally {
            server.on("/v4/Student/CourseBook", courseBook);
        }
    }

    /** The list rows whose title view (id) shows the text. */
    List<View> rows(String title, int id) {
        // Runs the main looper's pending tasks first, so posted adapter updates and layouts are
        // done before the children are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rows = screen.findViewById(R.id.rv_study_materials);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(id);
            // Rows without a view of this id are skipped; contentEquals compares against the shown
            // CharSequence directly.
            if (text != null && title.contentEquals(text.getText())) {
                found.add(rows.getChildAt(i));
            }
        }
        return found;
    }

    /** The first list row whose title view (id) shows the text, or null. */
    View row(String title, int id) {
        List<View> found = rows(title, id);
        // The first match in layout order, or null when no row matches.
        return found.isEmpty() ? null : found.get(0);
    }
}
