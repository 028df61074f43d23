/*
 * Prepares the cards tests: it saves STU001's stored sign-in reply and the opened course's
 * preferences. It then fetches community 1101's course book and summary cards from the test server
 * with synchronous API calls and hands them to the app's own sync and loader classes. Each helper
 * waits until their handler message says the data is stored. Call signInWithCourseBook before
 * loadCards, then start the topic screen with the intent from topicScreen. run and waitRunning
 * advance the main looper's clock for animations and delayed posts.
 */
package com.evdavia.main.cards;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import unnamed.CourseBookSync;
import unnamed.CourseCacheDatabase;
import unnamed.SummaryCardLoader;

/** What the cards tests share: a signed-in student, a course book in the cache, the topic screen. */
final class CardsTestData {

    /**
     * One login serves both the saved sign-in reply and the API calls.
     */
    static final String LOGIN = "STU001";

    private CardsTestData() {
    }

    /** Signs STU001 in (the sign-in screen's saved reply) and caches community 1101's course book. */
    static void signInWithCourseBook() throws Exception {
        // The user's stored "reply" object is saved as a JSON string under USER_DATA, as the
        // sign-in screen would save it.
        JsonObject reply = AppTestSupport.server.data("core").getAsJsonObject("users")
                .getAsJsonObject(LOGIN).getAsJsonObject("reply");
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.USER_DATA, reply.toString());
        // What the course list saves when the course is opened.
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), "CommunityID", "1101");
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), "CommunityName", "Business Communication");
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), "CommunityCode", "SASC-201");
        // A synchronous call on the test thread; the sync below receives the reply body as it is.
        JsonElement book = SMUDEApi.getInstance().getStudentCourseBookV4("1101", LOGIN).execute().body();
        // A one-element array so the handler lambda can set it.
        boolean[] stored = {false};
        CourseBookSync sync = new CourseBookSync(AppTestSupport.app());
        // The callback records whether the message's what is 25 and returns that value as handled.
        // A later message with another what would set it back to false.
        sync.setHandler(new Handler(Looper.getMainLooper(), msg -> stored[0] = msg.what == 25));
        sync.syncCourseBook(book);
        // Up to 10 s for the sync to post its message to the main looper.
        AppTestSupport.waitUntil("the course book in the cache", 10000, () -> stored[0]);
    }

    /** Fetches a content's node (getNodeContent) and lets SummaryCardLoader store it for the topic. */
    static void loadCards(String contentId, String topicId) throws Exception {
        // Summary cards come from the V2 API instance, unlike the course book.
        JsonElement reply = SMUDEApi.getInstanceV2().getSummaryCards(LOGIN, contentId).execute().body();
        boolean[] loaded = {false};
        // A message with what 100 marks the cards as stored for the topic.
        new SummaryCardLoader(AppTestSupport.app(), new Handler(Looper.getMainLooper(), msg -> loaded[0] = msg.what == 100))
                .load(reply, topicId);
        AppTestSupport.waitUntil("the cards loaded", 10000, () -> loaded[0]);
    }

    /** The intent a topic page (ElementPageFragment) sends for a tap on cards (1), video (2) or materials (3). */
    static Intent topicScreen(String topicId, int item) {
        // Module 2101 and community 1101 are fixed to match the course book cached by
        // signInWithCourseBook.
        return new Intent(AppTestSupport.app(), SummaryCardsActivity.class)
                .putExtra("content_topic_id", topicId)
                .putExtra("module_id", "2101")
                .putExtra("item_clicked", item)
                .putExtra("community_id", "1101");
    }

    /** Lets the main looper's clock run (card animations, delayed posts). */
    static void run(long millis) {
        // Moves the main looper's clock forward and runs what becomes due, such as animations and
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits like AppTestSupport.waitUntil, letting the main looper's clock run meanwhile (delayed posts). */
    static void waitRunning(String what, long timeoutMs, java.util.function.BooleanSupplier condition) {
        // Each poll first advances the looper clock by 100 ms, so delayed posts become due while
        // real time passes.
        AppTestSupport.waitUntil(what, timeoutMs, () -> {
            run(100);
            return condition.getAsBoolean();
        });
    }

    static CourseCacheDatabase db() {
        // The app's shared cache database, for checking what the sync and loader stored.
        return CourseCacheDatabase.getInstance(AppTestSupport.app());
    }
}
