/*
 * Checks the home dashboard after a student signs in. It shows the program name, progress number
 * and status message, and a deck of announcement cards. Reading or dismissing a card reports it
 * read to the test server. After three cards only the finish card remains, also on a later
 * dashboard built from the stored cards. Picking another program from the name's drop-down changes
 * the selected program id, which the footer and menu then pass on. The course list's footer opens
 * learn, quiz and search.
 */
package com.evdavia.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daprlabs.cardstack.SwipeDeck;
import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.HomeScreen;
import com.evdavia.main.activities.HomeScreenActivity;
import com.evdavia.main.activities.QuizMyExamSectionPopularActivity;
import com.evdavia.main.activities.SearchActivity;
import com.evdavia.main.activities.SectionPageActivity;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CourseCacheDatabase;

/** The dashboard (program, progress ring, status, card deck) and the footer. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestSupport {

    /**
     * Each test starts with an empty "read" record on the server, so every card begins unread.
     */
    @Before
    public void nothingReadYet() {
        server.data("home").add("read", new JsonObject());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null both when the deck is empty and when the top card has no title view, as with
     * the finish card.
     */
    static String topCardTitle(SwipeDeck deck) {
        View top = deck.getTopCard();
        TextView title = top == null ? null : top.findViewById(R.id.tv_card_title);
        return title == null ? null : title.getText().toString();
    }

    /**
     * True once the server records announcement id under STU001's read array.
     */
    static boolean hasRead(String id) {
        JsonObject read = server.data("home").getAsJsonObject("read");
        return read.has("STU001") && read.getAsJsonArray("STU001").contains(new JsonPrimitive(id));
    }

    @Test
    public void dashboardShowsProgramAndCardsAndEachTappedCardIsReadUntilTheFinishCard() {
        HomeScreenActivity home = HomeFlow.dashboard("STU001", "Learn@123");
        View root = home.getRootView();
        assertEquals("Master of Business Administration", text(root, R.id.program));
        assertEquals("35", text(root, R.id.tv_progress_text));
        // progress 35 (band 50) with performance 62 (orange): the stored feedback message
        assertEquals("This journey seems to be getting better.", text(root, R.id.txtStatus));

        SwipeDeck deck = home.findViewById(R.id.home_screen_swipe_deck);
        // The cards arrive after a server call, so the test waits for the first one to reach the
        // top.
        waitUntil("the cards", 8000, () -> "Term 1 examinations".equals(topCardTitle(deck)));
        deck.getTopCard().findViewById(R.id.btn_card_read).performClick();
        waitUntil("card 7001 read", 5000, () -> hasRead("7001"));
        // Lets the deck finish removing the card before the next top card is read.
        HomeFlow.settle(1000);

        View card = deck.getTopCard();
        assertEquals("Business Communication notes", topCardTitle(deck));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_card_attachment).getVisibility());
        assertEquals("notes.pdf", text(card, R.id.tv_card_attachment));
        // Dismissing a card also marks it read, just as the read button does.
        card.findViewById(R.id.btn_card_dismiss).performClick();
        waitUntil("card 7002 read", 5000, () -> hasRead("7002"));
        HomeFlow.settle(1000);

        assertEquals("Library hours extended", topCardTitle(deck));
        deck.getTopCard().findViewById(R.id.btn_card_read).performClick();
        waitUntil("card 7003 read", 5000, () -> hasRead("7003"));
        HomeFlow.settle(1000);
        // After three cards the deck shows the finish card, found by its own view id.
        assertNotNull(deck.getTopCard().findViewById(R.id.tv_finish_card));

        // a dashboard opened later stores the three cards again, all read: only the finish card shows
        HomeScreenActivity again = launch(HomeScreenActivity.class, new Intent(app(), HomeScreenActivity.class));
        CourseCacheDatabase db = CourseCacheDatabase.getInstance(again);
        // The new dashboard stores all three cards with read_status=1. With every card read, only
        // the finish card is shown.
        waitUntil("the stored cards", 8000, () -> db.countRows("home_cards", "read_status=1", null) == 3);
        HomeFlow.settle(100);
        SwipeDeck againDeck = again.findViewById(R.id.home_screen_swipe_deck);
        assertNotNull(againDeck.getTopCard().findViewById(R.id.tv_finish_card));

        // The footer's learn tab opens the section page for the selected program, 501.
        Intent learn = HomeFlow.tapAndGetStarted(home, R.id.footer_learn);
        assertEquals(SectionPageActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("501", learn.getStringExtra("prog_id"));
    }

    @Test
    public void theProgramNameListsTheProgramsAndAPickedOneBecomesTheSelectedProgram() {
        HomeScreenActivity home = HomeFlow.dashboard("STU001", "Learn@123");
        View dropDown = home.findViewById(R.id.prog_list);
        // The program list stays hidden until the program name is tapped.
        assertEquals(View.GONE, dropDown.getVisibility());
        home.findViewById(R.id.program).performClick();
        HomeFlow.settle(100);
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        RecyclerView programs = home.findViewById(R.id.rv_dropdown_program);
        assertEquals(2, programs.getChildCount());
        assertEquals("Post Graduate Diploma in Finance", text(programs.getChildAt(1), R.id.tv_program_name));

        // Picking the second program closes the list and shows its name and progress (80). It also
        // saves 502 as the selected program, which the footer and the menu then pass on.
        programs.getChildAt(1).performClick();
        assertEquals(View.GONE, dropDown.getVisibility());
        assertEquals("Post Graduate Diploma in Finance", text(home.getRootView(), R.id.program));
        assertEquals("80", text(home.getRootView(), R.id.tv_progress_text));
        assertEquals("502", SharedPreferencesUtil.readPreferences(app(), AppConstants.PREF_SELECTED_PROGRAM_ID, ""));
        Intent learn = HomeFlow.tapAndGetStarted(home, R.id.footer_learn);
        assertEquals("502", learn.getStringExtra("prog_id"));
        assertEquals("502", HomeFlow.menu(home).getIntent().getStringExtra("prog_id"));
    }

    @Test
    public void footerElsewhereOpensTheStoredProgramsLearnAndQuizAndSearch() {
        // On the course list the home tab is selected. Learn still opens program 501, the selected
        // one.
        HomeScreen courses = HomeFlow.signInToCourseList("STU001", "Learn@123");
        assertTrue(courses.findViewById(R.id.footer_home).isSelected());
        Intent learn = HomeFlow.tapAndGetStarted(courses, R.id.footer_learn);
        assertEquals(SectionPageActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("501", learn.getStringExtra("prog_id"));
        assertEquals(QuizMyExamSectionPopularActivity.class.getName(),
                HomeFlow.tapAndGetStarted(courses, R.id.footer_quiz).getComponent().getClassName());
        assertEquals(SearchActivity.class.getName(),
                HomeFlow.tapAndGetStarted(courses, R.id.footer_search).getComponent().getClassName());
    }
}
