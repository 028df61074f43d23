/*
 * Robolectric tests that drive the topic card screens against the stub server and check what they
 * leave in the local cache. Most tests start from openTopicCards, which waits until topic 3101's
 * cards are stored and dealt into the SwipeDeck. They then move through the deck with swipe(),
 * read labels with text() and compare against the server's data. prepare runs first each time, so
 * every screen finds a signed-in student and a cached course book. The auto-play tests cover a
 * separate screen that fetches the same cards, and the last test calls the loader directly.
 */
package com.evdavia.main.cards;

import static com.evdavia.main.cards.CardsTestData.db;
import static com.evdavia.main.cards.CardsTestData.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daprlabs.cardstack.SwipeDeck;
import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.AutoPlayContent;
import com.evdavia.main.activities.CardDescriptionActivity;
import com.evdavia.main.activities.CardImageDescriptionActivity;
import com.evdavia.main.activities.ModuleListActivity;
import com.evdavia.main.activities.NewSummaryCardActivity;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;

import unnamed.ScoreDialogFragment;

/**
 * Job "summary cards": a topic's cards are fetched (getNodeContent) and stored by
 * SummaryCardLoader, shown by card type and swiped on the topic screen and on the standalone card
 * screen, with the read position and progress kept; views, likes and dislikes go to
 * ContentAnnotation; a card's "Read more" opens its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryCardsTest extends AppTestSupport {

    /**
     * Runs before every test because the card screens read the student and the course book's
     * topics from the cache, and a topic outside the cached book opens differently (see the 3201
     * test).
     */
    @Before
    public void prepare() throws Exception {
        CardsTestData.signInWithCourseBook();
    }

    /**
     * Reads the text of a TextView inside a card or row view; it fails with a ClassCastException
     * if the id is some other view, and with a NullPointerException if the id is absent.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The same read for a whole screen; it is a separate overload because Activity and View share
     * no common type that declares findViewById.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the view the screen posted and checks it shows the server's count. */
    static void viewCounted(android.app.Activity screen) {
        // The label takes the "N views" form only once the screen's view request has been
        // answered, so waiting on that pattern waits for the round trip rather than for a fixed
        // time.
        waitUntil("the view counted", 5000, () -> text(screen, R.id.txttotalviewCount).matches("\\d+ views"));
        // The count is read back from the stub server's annotations for element 4101; it must be
        // positive, which proves the view reached the server, and the label must match it exactly,
        // e.g. 1 on the server gives "1 views".
        int views = server.data("cards").getAsJsonObject("annotations").getAsJsonObject("4101").get("views").getAsInt();
        assertTrue(views > 0);
        assertEquals(views + " views", text(screen, R.id.txttotalviewCount));
    }

    /** The topic screen of 3101 once its cards are fetched, stored and dealt. */
    static SummaryCardsActivity openTopicCards() {
        // Launches the topic screen for topic 3101 with the extras CardsTestData builds, then
        // blocks until the background fetch has finished.
        SummaryCardsActivity screen = launch(SummaryCardsActivity.class, CardsTestData.topicScreen("3101", 1));
        // Both conditions are polled: the stored count of 4 for the topic proves the loader wrote
        // the cards, and three deck children prove they were dealt, so no test reads the deck
        // while it is still empty.
        CardsTestData.waitRunning("the topic's cards stored and dealt", 10000, () -> db().getStoredIntByKey("3101") == 4
                && ((SwipeDeck) screen.findViewById(R.id.sd_summary_cards)).getChildCount() == 3);
        return screen;
    }

    /**
     * Each swipe is instant (duration 0) and is followed by run(300), which advances the scheduler
     * so the deck's swipe callbacks and progress updates finish before the next swipe or
     * assertion.
     */
    static void swipe(SwipeDeck deck, int times) {
        for (int i = 0; i < times; i++) {
            deck.swipeTopCardRight(0);
            run(300);
        }
    }

    @Test
    public void topicScreenFetchesStoresAndSwipesTheCards() {
        SummaryCardsActivity screen = openTopicCards();
        // Fetching the cards also downloads the image a card refers to into the app's images
        // directory, so the file must exist once the cards are stored.
        assertTrue(new File(SMUDEUtils.getImagesDir(), "diagram.png").isFile());

        // Tapping the progress bar switches the screen to its card part, and only then is the
        // summary fragment visible.
        screen.findViewById(R.id.card_progress_layout).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_summary_fragment).getVisibility());
        SwipeDeck deck = screen.findViewById(R.id.sd_summary_cards);
        assertEquals("Key ideas in cards", text(deck.getTopCard(), R.id.tv_card_title));
        // Topic 3101 stores five card rows but counts four; the first dealt card does not advance
        // progress, so three swipes read two cards. This gives "2/4" on screen and the read
        // position "2" stored under element 4101.
        swipe(deck, 3);
        assertEquals("Signs of a weak brief", text(deck.getTopCard(), R.id.tv_card_title));
        assertEquals("2/4", text(screen, R.id.card_progress_text));
        assertEquals("2", db().getStringByKey("4101"));
    }

    /** Swipes the topic's cards until they run out, the cue for the up-next dialog. */
    static ScoreDialogFragment swipeToUpNext(SummaryCardsActivity screen) {
        // Opens the card part first, then swipes one card at a time; the loop stops at 10 swipes,
        // so a dialog that never appears fails the assertion instead of looping forever.
        screen.findViewById(R.id.card_progress_layout).performClick();
        SwipeDeck deck = screen.findViewById(R.id.sd_summary_cards);
        // ScoreDialogFragment.getInstance() returns the one dialog the screen shows, so polling
        // isShown on it detects when the deck has run out.
        for (int i = 0; i < 10 && !ScoreDialogFragment.getInstance().isShown(); i++) {
            swipe(deck, 1);
        }
        assertTrue(ScoreDialogFragment.getInstance().isShown());
        return ScoreDialogFragment.getInstance();
    }

    @Test
    public void upNextAfterATopicsCardsIsTheNextElementOfTheSameModule() {
        // Module 2102's elements are numbered from 1 again; the dialog stays in module 2101.
        ScoreDialogFragment upNext = swipeToUpNext(openTopicCards());
        // The dialog's next-element label names the first study material of module 2101, not an
        // element of module 2102.
        assertEquals("Unit 1 notes", text(upNext.getView(), R.id.next_element_name));
    }

    @Test
    public void goOnTheTopicScreenShowsTheNextTopicInTheSameScreen() {
        // The module_id extra puts topic 3103 in module 2102, whose next element is a different
        // one from that of module 2101.
        SummaryCardsActivity screen = launch(SummaryCardsActivity.class,
                CardsTestData.topicScreen("3103", 1).putExtra("module_id", "2102"));
        // Waits on the three stored rows of 3103 and at least one dealt card, because this topic's
        // deck may hold fewer than three children.
        CardsTestData.waitRunning("the topic's cards stored and dealt", 10000, () -> db().getSummaryCards("3103").size() == 3
                && ((SwipeDeck) screen.findViewById(R.id.sd_summary_cards)).getChildCount() > 0);
        ScoreDialogFragment upNext = swipeToUpNext(screen);
        assertEquals("Report template", text(upNext.getView(), R.id.next_element_name));
        // Pressing Go on the up-next dialog should reload the same activity with the next topic
        // rather than start a new one.
        upNext.getView().findViewById(R.id.next_go_btn).performClick();
        run(500);
        // No started activity proves Go stayed in place; the screen's topicId and title then show
        // topic 3104, and its materials list the template named in the dialog.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("3104", screen.topicId);
        assertEquals("Laying out a report", text(screen, R.id.tv_topic_name));
        screen.findViewById(R.id.study_materail_frame).performClick();
        RecyclerView materials = screen.findViewById(R.id.rv_study_materials);
        assertEquals("Report template", text(materials.getChildAt(0), R.id.tv_sm_title));
    }

    @Test
    public void viewsLikesAndDislikesAreCountedByTheServer() {
        SummaryCardsActivity screen = openTopicCards();
        screen.findViewById(R.id.card_progress_layout).performClick();
        viewCounted(screen);

        // Like, then dislike on the same card: the dislike replaces the like, so the like count
        // drops back to "0" while the dislike shows "1".
        screen.findViewById(R.id.imglike).performClick();
        waitUntil("the like shown", 5000, () -> text(screen, R.id.txtlikeCount).equals("1"));
        screen.findViewById(R.id.imgdislike).performClick();
        waitUntil("the dislike shown", 5000, () -> text(screen, R.id.txtdislikeCount).equals("1"));
        assertEquals("0", text(screen, R.id.txtlikeCount));
        // The server keeps one vote per student for element 4101, and the student's last choice is
        // stored as "D".
        JsonObject votes = server.data("cards").getAsJsonObject("annotations").getAsJsonObject("4101").getAsJsonObject("votes");
        assertEquals("D", votes.get("STU001").getAsString());
    }

    @Test
    public void standaloneCardScreenKeepsTheFurthestProgress() throws Exception {
        // The standalone screen reads the cards from the cache rather than fetching them, so the
        // test runs the loader for content 5101 and topic 3101 first.
        CardsTestData.loadCards("5101", "3101");
        NewSummaryCardActivity screen = launch(NewSummaryCardActivity.class,
                new Intent(app(), NewSummaryCardActivity.class).putExtra("topicId", "3101"));
        assertEquals("Key ideas in cards", text(screen, R.id.tv_displayname));
        viewCounted(screen);
        swipe(screen.cardDeck, 3);
        // The back button finishes the screen and is when it saves progress: 75 as the element's
        // progress figure and "2" as the read position, two separate stored values.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(75, db().getLearningElementProgress("4101"));
        assertEquals("2", db().getStringByKey("4101"));
    }

    @Test
    public void readMoreOpensTheCardDetailScreens() throws Exception {
        CardsTestData.loadCards("5101", "3101");
        NewSummaryCardActivity cards = launch(NewSummaryCardActivity.class,
                new Intent(app(), NewSummaryCardActivity.class).putExtra("topicId", "3101"));
        // One swipe brings up a plain card, whose Read more opens CardDescriptionActivity with the
        // card's header, title and description.
        swipe(cards.cardDeck, 1);
        cards.cardDeck.getTopCard().findViewById(R.id.tv_card_read_more).performClick();
        CardDescriptionActivity detail = launchNext(CardDescriptionActivity.class, 2000);
        assertEquals("What a brief is", text(detail, R.id.tv_header));
        assertEquals("A brief tells you the job before you start it.", text(detail, R.id.home_screen_swipe_card_title));
        assertTrue(text(detail, R.id.home_screen_swipe_card_description).startsWith("A brief states the purpose"));

        // Three further swipes reach a card with an image description, whose Read more starts a
        // screen that the test launches itself from the started intent.
        swipe(cards.cardDeck, 3);
        cards.cardDeck.getTopCard().findViewById(R.id.tv_card_read_more).performClick();
        Intent imageDetail = nextStarted(2000);
        // An absolute image tag is appended to the DESCRIPTION_IMAGE extra before launch. This
        // lets the page check that the card's own relative image is loaded from the course content
        // path while an absolute address passes through unchanged.
        imageDetail.putExtra("DESCRIPTION_IMAGE", imageDetail.getStringExtra("DESCRIPTION_IMAGE")
                + "<img src=\"https://cdn.example/x.png\">");
        CardImageDescriptionActivity page = launch(CardImageDescriptionActivity.class, imageDetail);
        assertEquals("The brief at a glance", text(page, R.id.course_name));
        // The description is a WebView; its shadow records the HTML last handed to
        // loadDataWithBaseURL, which is what the two src checks read.
        String html = shadowOf(page.descriptionView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("src=\"https://learning-portal.example/content/1101/diagram.png\""));
        assertTrue(html, html.contains("src=\"https://cdn.example/x.png\""));
    }

    @Test
    public void autoPlayDealsTheTopicsCardsThenMovesOnToItsVideo() {
        // The topic list maps the topic number, as a string, to a topic id; EXTRA_TOPIC_NO 1 picks
        // entry "1", topic 3101.
        HashMap<String, String> topics = new HashMap<>();
        topics.put("1", "3101");
        AutoPlayContent player = launch(AutoPlayContent.class, new Intent(app(), AutoPlayContent.class)
                .putExtra(ModuleListActivity.EXTRA_TOPIC_LIST, topics).putExtra(ModuleListActivity.EXTRA_TOPIC_NO, 1));
        CardsTestData.waitRunning("the cards fetched and dealt", 10000, () -> "0/4".equals(text(player, R.id.card_progress_text)));
        SwipeDeck deck = player.findViewById(R.id.sd_topic_cards);
        // As on the topic screen, the first card does not count: two swipes give "1/4", and three
        // more pass the last card.
        swipe(deck, 2);
        assertEquals("1/4", text(player, R.id.card_progress_text));
        swipe(deck, 3);
        // Passing the last card shows the completion layout and the video part together, and
        // records progress 100 for element 4101.
        assertEquals(View.VISIBLE, player.findViewById(R.id.card_complete_layout).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_youtube_fragment).getVisibility());
        assertEquals(100, db().getLearningElementProgress("4101"));
    }

    @Test
    public void autoPlayClosesItsSpinnerWhenTheCardsRequestFails() {
        String path = "?q=MULNContent/getNodeContent";
        // The real handler is saved so the finally block can put it back; the stub server is
        // shared by all tests, and leaving the throwing handler in place would break later card
        // fetches.
        server.StubServer.Handler cards = server.routes.get(path);
        server.on(path, req -> {
            throw new IllegalStateException("server down");
        });
        try {
            HashMap<String, String> topics = new HashMap<>();
            topics.put("1", "3101");
            AutoPlayContent player = launch(AutoPlayContent.class, new Intent(app(), AutoPlayContent.class)
                    .putExtra(ModuleListActivity.EXTRA_TOPIC_LIST, topics).putExtra(ModuleListActivity.EXTRA_TOPIC_NO, 1));
            // The only check is that the player's progress dialog closes after the failed request,
            // within five seconds.
            waitUntil("the spinner closed after the error reply", 5000, () -> !player.progressDialog.isShowing());
        } finally {
            server.on(path, cards);
        }
    }

    @Test
    public void topicMissingFromTheCacheOpensOnItsStudyMaterials() {
        // 3201 belongs to course 1102, whose book is not cached: no topic record, so no "New" status.
        SummaryCardsActivity screen = launch(SummaryCardsActivity.class, CardsTestData.topicScreen("3201", 1));
        // The screen must stay open even though the topic has no cached record.
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_studymaterials_fragment).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.card_progress_layout).getVisibility());
    }

    @Test
    public void loaderReplacesATopicsCardsAndStoresNothingFromAMessage() throws Exception {
        // Loading the same content twice must replace the topic's rows, so the count stays at 5
        // rather than 10. The stored count stays 4, and the first row is of type 5.
        CardsTestData.loadCards("5101", "3101");
        CardsTestData.loadCards("5101", "3101");
        assertEquals(5, db().getSummaryCards("3101").size());
        assertEquals(4, db().getStoredIntByKey("3101"));
        assertEquals(5, db().getSummaryCards("3101").get(0).cardType);

        // Content 5102 gives topic 3102 a single row, but the stored count for the topic is 0, so
        // that row is not counted.
        CardsTestData.loadCards("5102", "3102");
        assertEquals(1, db().getSummaryCards("3102").size());
        assertEquals(0, db().getStoredIntByKey("3102"));
    }
}
