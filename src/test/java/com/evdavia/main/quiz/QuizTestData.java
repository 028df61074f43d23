/*
 * Gives the quiz tests a signed-in student with both course books cached, plus helpers that reach
 * views by their visible text. signInWithCourseBooks resets quiz sessions and attempts on the test
 * server, writes the stored sign-in reply, program and quiz messages into shared preferences, and
 * then fetches and syncs each course book, blocking until the sync reports it stored. post calls
 * the server directly with the same encrypted bodies the app sends. find and tap walk a view tree
 * depth first.
 */
package com.evdavia.main.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import unnamed.BodyConverter;
import unnamed.CryptoKeys;

import unnamed.CourseBookSync;
import unnamed.CourseCacheDatabase;

/** What the quiz tests share: a signed-in student with the course books cached, and view helpers. */
final class QuizTestData {

    /**
     * The login whose stored reply and attempts the helpers use.
     */
    static final String LOGIN = "STU001";

    private QuizTestData() {
    }

    /**
     * Signs STU001 in (the saved sign-in reply, quiz messages, program) and caches both course books; the
     * server has no attempt yet.
     */
    static void signInWithCourseBooks() throws Exception {
        // Swapping in empty objects discards any earlier session or attempt, so screens start from
        // zero attempts.
        AppTestSupport.server.data("quiz").add("sessions", new JsonObject());
        AppTestSupport.server.data("quiz").add("attempts", new JsonObject());
        JsonObject core = AppTestSupport.server.data("core");
        JsonObject reply = core.getAsJsonObject("users").getAsJsonObject(LOGIN).getAsJsonObject("reply");
        // Storing the reply as USER_DATA lets screens act signed in without going through the
        // sign-in screen.
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.USER_DATA, reply.toString());
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.PREF_CURRENT_PROGRAM_ID, "501");
        SharedPreferencesUtil.savePreferences(AppTestSupport.app(), AppConstants.QUIZ_ERROR_MESSAGES,
                core.getAsJsonObject("quizMessages").toString());
        for (String community : new String[]{"1101", "1102"}) {
            // execute runs the call synchronously on the test thread, so the book is in hand
            // before syncing.
            JsonElement book = SMUDEApi.getInstance().getStudentCourseBookV4(community, LOGIN).execute().body();
            // A one-element array because the lambda can only capture effectively final locals;
            // the handler writes into it.
            boolean[] stored = {false};
            CourseBookSync sync = new CourseBookSync(AppTestSupport.app());
            // A message whose what is 25 sets the flag; any other message sets it back to false,
            // so only the last message counts.
            sync.setHandler(new Handler(Looper.getMainLooper(), msg -> stored[0] = msg.what == 25));
            sync.syncCourseBook(book);
            // Waits per community, so both books are cached before the method returns.
            AppTestSupport.waitUntil("course book " + community + " in the cache", 10000, () -> stored[0]);
        }
    }

    /** Posts an encrypted JSON body to the server stand-in, as the app's screens do, and decrypts the reply. */
    static String post(String path, JsonObject body) throws Exception {
        // One converter, built on the shared key, encodes the request and decodes the reply.
        BodyConverter converter = new BodyConverter(CryptoKeys.KEY);
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server.baseUrl() + path).openConnection();
        // With output enabled, HttpURLConnection sends the body as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(converter.encode(body.toString()).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a failing call fails the test instead of
        // returning a body.
        return converter.decode(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static CourseCacheDatabase db() {
        return CourseCacheDatabase.getInstance(AppTestSupport.app());
    }

    /** Lets the main looper's clock run (delayed posts). */
    static void run(long millis) {
        // Advances the paused main looper's clock and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view under root (depth first) that is a TextView showing exactly text. */
    static TextView find(View root, String text) {
        // Matches trimmed text exactly and case-sensitively; a matching parent is returned before
        // its children are searched.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the subtree matches; tap turns that into an assertion error.
        return null;
    }

    /** Clicks the list row (or the view itself) showing text. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        // The option rows listen on the row, the match-pair cells on the text view itself.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
