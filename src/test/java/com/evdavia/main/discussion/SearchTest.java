/*
 * Drives the search screen end to end. openSearch reaches it through the discussion list's footer
 * and returns an activity controller, type fills the search field, and searchAll and
 * waitForResults poll the suggestion and result lists until they hold an expected number of
 * children. Each test starts signed in with the course books of 1101 and 1102 cached. The class
 * runs with a shadow download manager, so tapped PDFs and SCORM packages are queued and then
 * finished by completeDownload. Rows are matched by the joined texts of their views rather than by
 * position, and pullDown sends the swipe-refresh layout a drag made of touch events to ask for the
 * next page.
 */
package com.evdavia.main.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.DiscussionListActivity;
import com.evdavia.main.activities.ImageStudyMaterialActivity;
import com.evdavia.main.activities.SearchActivity;
import com.evdavia.main.activities.YouTubeVideoPlayerActivity;
import com.evdavia.main.players.PdfPlayer;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.syncadapters.LearningElementContentProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Search: suggestions, results with paging and filters, history, opening a result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiscussionTestData.DeviceDownloadManager.class)
public class SearchTest extends AppTestSupport {

    @Before
    public void signInWithCourses() throws Exception {
        DiscussionTestData.signIn();
        AppTestSupport.cacheCourseBook("1101");
        AppTestSupport.cacheCourseBook("1102");
    }

    /** The footer opens search; typing suggests types, a suggestion and a submit show results, tags filter, a pull loads the next page. */
    @Test
    public void searchFromTheFooter() {
        // The controller is kept so the session can be ended later, the way leaving the screen
        // ends it.
        ActivityController<SearchActivity> session = openSearch();
        SearchActivity search = session.get();
        type(search, "unit brief");
        RecyclerView suggestions = search.findViewById(R.id.rv_suggestions);
        // One suggestion per content type, each pairing the query with that type.
        waitUntil("the suggestions", 8000, () -> suggestions.getChildCount() == 5);
        String rows = DiscussionTestData.texts(suggestions);
        // The joined row texts are the failure message, so a mismatch shows what was actually
        // suggested.
        assertTrue(rows, rows.contains("unit brief in PDFs|") && rows.contains("unit brief in DOCs|")
                && rows.contains("unit brief in RICH TEXTs|") && rows.contains("unit brief in VIDEOs|")
                && rows.contains("unit brief in QUIZs|"));
        row(suggestions, "in PDFs").performClick();
        // A type suggestion searches within that type, and only one PDF matches.
        RecyclerView results = waitForResults(search, 1);
        assertEquals("Unit 1 notes", title(results, 0));
        // The info line joins course, module and topic with " | ".
        assertEquals("MBA101 A | Unit 1: Foundations | Reading the brief",
                ((TextView) results.getChildAt(0).findViewById(R.id.tv_search_info)).getText().toString());

        // Back from the results leaves the query in the field, so searchAll submits the same query
        // without a type and gets all five results.
        search.onBackPressed();
        RecyclerView all = searchAll(search, 5);
        RecyclerView tags = search.findViewById(R.id.rv_tags_bubble);
        // Six tag bubbles, counting All.
        assertEquals(6, tags.getChildCount());
        row(tags, "Quiz").performClick();
        waitUntil("the quiz filter", 2000, () -> all.getChildCount() == 1);
        assertEquals("Unit 1 graded quiz", title(all, 0));
        row(tags, "All").performClick();
        waitUntil("all results", 2000, () -> all.getChildCount() == 5);

        // A pull at the end loads the next page: 5 results become 6, and the new result's type
        // adds a seventh tag.
        pullDown(search.findViewById(R.id.sl_swipe_to_refresh));
        waitUntil("the second page", 8000, () -> all.getChildCount() == 6);
        assertTrue(DiscussionTestData.texts(all).contains("Unit 1 feedback|"));
        waitUntil("the Web Survey tag", 2000, () -> tags.getChildCount() == 7);
        // A second pull with nothing left gives a toast, and the count stays at 6.
        pullDown(search.findViewById(R.id.sl_swipe_to_refresh));
        waitUntil("the end of the results", 8000, () -> "No More Results to show.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, all.getChildCount());

        // The query was searched twice (once from a suggestion, once submitted), yet history holds
        // one row for it.
        assertEquals(1, DatabaseUtils.queryNumEntries(DiscussionTestData.db().getReadableDatabase(), "search_history",
                "search_query=?", new String[]{"unit brief"}));

        // The next search screen lists the query in its history; a tap puts it back in the box.
        session.pause().stop().destroy();
        // A new search screen with an empty field lists past queries in the suggestion list.
        SearchActivity next = openSearch().get();
        RecyclerView history = next.findViewById(R.id.rv_suggestions);
        waitUntil("the history", 5000, () -> "unit brief|".equals(DiscussionTestData.texts(history)));
        history.getChildAt(0).performClick();
        assertEquals("unit brief", field(next).getText().toString());
    }

    /**
     * A result opens in its viewer: a video in the YouTube player, a picture in the image viewer, slides in an
     * outside app (the visit recorded for that element), a PDF after its download.
     */
    @Test
    public void openResults() throws Exception {
        SearchActivity search = openSearch().get();
        // Four words, one for each of the four elements the test opens.
        type(search, "briefing diagram notes elasticity");
        RecyclerView results = searchAll(search, 4);

        row(results, "Briefing in practice").performClick();
        Intent video = nextStarted(5000);
        assertEquals(YouTubeVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", video.getStringExtra("VIDEOURL"));
        // The player also gets the element id, which it needs to record the visit.
        assertEquals("4104", video.getStringExtra("Element_ID"));

        row(results, "Channel diagram").performClick();
        Intent image = nextStarted(5000);
        assertEquals(ImageStudyMaterialActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("5108", image.getStringExtra("ContentID"));

        row(results, "Elasticity slides").performClick();
        Intent slides = nextStarted(5000);
        // Slides have no in-app viewer; they go to another app through ACTION_VIEW with the file's
        // address as data.
        assertEquals(Intent.ACTION_VIEW, slides.getAction());
        assertTrue(slides.getDataString(), slides.getDataString().endsWith("/content/1102/slides.ppt"));
        // The visit row for element 4204 must hold its content and module ids; moveToFirst is
        // false, and the test fails, when no row was written.
        try (Cursor visit = app().getContentResolver().query(LearningElementContentProvider.CONTENT_URI, null,
                LearningElementContentProvider.COLUMN_ELEMENT_ID + "=?", new String[]{"4204"}, null)) {
            assertTrue(visit.moveToFirst());
            assertEquals("5204", visit.getString(visit.getColumnIndexOrThrow(LearningElementContentProvider.COLUMN_CONTENT_ID)));
            assertEquals("2201", visit.getString(visit.getColumnIndexOrThrow(LearningElementContentProvider.COLUMN_MODULE_ID)));
        }

        row(results, "Unit 1 notes").performClick();
        // completeDownload(1) finishes the first queued download and returns its address, the
        // encrypted _enc copy of the notes.
        assertTrue(AppTestSupport.completeDownload(1).endsWith("/content/1101/notes_enc.pdf"));
        // The player opens a second after the download ends.
        waitUntil("the PDF player", 8000, () -> {
            // The delayed start runs on the main looper's clock, which the test has to move
            // forward; each poll moves it 250 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        // The peek above leaves the intent in place; nextStarted takes it.
        Intent pdf = nextStarted(1000);
        assertEquals(PdfPlayer.class.getName(), pdf.getComponent().getClassName());
        assertEquals("5102", pdf.getStringExtra("ContentID"));
    }

    /** A SCORM result not yet on the device is queued for download when tapped. */
    @Test
    public void aScormResultIsDownloadedWhenTapped() throws Exception {
        SearchActivity search = openSearch().get();
        type(search, "scorm");
        RecyclerView results = searchAll(search, 1);
        row(results, "Demand and supply lesson").performClick();
        // Tapping a SCORM result not on the device queues the zip; its download is the first one
        // queued.
        assertTrue(AppTestSupport.completeDownload(1).endsWith("/content/1102/scorm.zip"));
    }

    /** Relevance scores with a fraction, as search engines send them, still give results and their next page. */
    @Test
    public void fractionalScoresStillGiveResultsAndTheirNextPage() {
        String path = "/v4/Search/SearchResults";
        StubServer.Handler engine = server.routes.get(path);
        server.on(path, req -> {
            // Wraps the real handler and only rewrites each hit's _score, so everything else in
            // the reply stays as the server made it.
            JsonObject reply = (JsonObject) engine.handle(req);
            // Replies without hits go through unchanged.
            if (reply.has("hits")) {
                for (JsonElement hit : reply.getAsJsonArray("hits")) {
                    hit.getAsJsonObject().addProperty("_score", 1.5);
                }
            }
            return reply;
        });
        try {
            SearchActivity search = openSearch().get();
            type(search, "unit brief");
            RecyclerView results = searchAll(search, 5);
            pullDown(search.findViewById(R.id.sl_swipe_to_refresh));
            // The second page still arrives, so paging copes with scores that are not whole
            // numbers.
            waitUntil("the second page", 8000, () -> results.getChildCount() == 6);
            assertTrue(DiscussionTestData.texts(results).contains("Unit 1 feedback|"));
        } finally {
            // Puts the original handler back for later tests.
            server.on(path, engine);
        }
    }

    /** The discussion screen's footer opens search (the session can be ended, as leaving the screen does). */
    static ActivityController<SearchActivity> openSearch() {
        // The discussion list needs the programme id to start.
        DiscussionListActivity list = launch(DiscussionListActivity.class,
                new Intent(app(), DiscussionListActivity.class).putExtra("prog_id", "501"));
        list.findViewById(R.id.footer_search).performClick();
        Intent intent = nextStarted(5000);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is rebuilt into a controller whose setup runs create, start and
        // resume, so the caller can later pause, stop and destroy it.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup();
    }

    static EditText field(SearchActivity search) {
        // The editable field is the first child of the search container.
        return (EditText) ((ViewGroup) search.findViewById(R.id.search)).getChildAt(0);
    }

    static void type(SearchActivity search, String text) {
        field(search).setText(text);
    }

    /** Waits for the count of suggestions, then searches and waits for as many results. */
    static RecyclerView searchAll(SearchActivity search, int count) {
        // The suggestion count doubles as the signal that the typed query has been taken in before
        // submitting.
        waitUntil(count + " suggestions", 8000, () -> search.findViewById(R.id.rv_suggestions) != null
                && ((RecyclerView) search.findViewById(R.id.rv_suggestions)).getChildCount() == count);
        // IME_ACTION_SEARCH acts as the keyboard's search key.
        field(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return waitForResults(search, count);
    }

    static RecyclerView waitForResults(SearchActivity search, int count) {
        waitUntil(count + " results", 8000, () -> search.findViewById(R.id.rv_search_results) != null
                && ((RecyclerView) search.findViewById(R.id.rv_search_results)).getChildCount() == count);
        return search.findViewById(R.id.rv_search_results);
    }

    static String title(RecyclerView results, int position) {
        return ((TextView) results.getChildAt(position).findViewById(R.id.tv_search_title)).getText().toString();
    }

    /** The row of a list whose texts contain the given text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (DiscussionTestData.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // No match fails the test with every row's texts in the message.
        throw new AssertionError("no row with " + text + " in " + DiscussionTestData.texts(list));
    }

    /** A finger pulling the list down from its top. */
    static void pullDown(View layout) {
        // All four events share one down time; the finger goes down near the top at y=10, moves to
        // 150 and then 400, and lifts there over 150 ms.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 50, 400, 0));
    }
}
