/*
 * Robolectric tests that open study-material viewers and check what each one shows and stores.
 * Each test caches a course book and opens an entry screen such as the study-material list,
 * search, side menu, a topic or auto-play. It then takes the activity that screen started from the
 * shadow application's queue of started intents and launches it. The test drives the viewer
 * through its web view callbacks, JavaScript bridges or video view shadow, and asserts the
 * element's stored value and progress in the local database and the pending visit's progress. The
 * helpers tapRow, launchStarted, downloadAndOpen, find and launchedIntent are also called from
 * other test classes, so their signatures are shared.
 */
package com.evdavia.main.players;

import static com.evdavia.main.support.AppTestSupport.completeDownload;
import static com.evdavia.main.players.PlayersTestData.db;
import static com.evdavia.main.players.PlayersTestData.visitProgress;
import static com.evdavia.main.players.PlayersTestData.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.daprlabs.cardstack.SwipeDeck;
import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.AutoPlayContent;
import com.evdavia.main.activities.AutoPlayInter;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.HtmlAttachmentFullViewActivity;
import com.evdavia.main.activities.InspirationVedioActivity;
import com.evdavia.main.activities.ModuleListActivity;
import com.evdavia.main.activities.SearchActivity;
import com.evdavia.main.activities.StickyHeaderandItemsActivity;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.activities.YouTubeVideoPlayerActivity;
import com.evdavia.main.activities.mp4SupportingAcitivity;
import com.evdavia.main.activities.vimeoSupportingActivity;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import unnamed.YouTubeVideoFragment;

/**
 * Content opened from the course's study-material list (and the search, side menu, topic and auto-play screens
 * that open the other players): each viewer shows the served content and records the visit with
 * the share the learner got through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayersTestData.HostDownloadManager.class)
public class StudyMaterialPlayersTest extends AppTestSupport {

    @Before
    public void signIn() {
        // Storage permissions are granted on the shadow application before each test, so
        // permission checks in the viewers that open downloaded files pass without a prompt.
        PlayersTestData.signIn();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void endDownloads() {
        // Downloads a test left open are ended here, so a pending download does not carry into the
        // next test's download count or id.
        PlayersTestData.endOpenDownloads();
    }

    /** Opens the community's study material and taps the first row with that title. */
    static void tapRow(String communityId, String title) {
        // The list is launched directly with the community id under the extra key "Community_id".
        StickyHeaderandItemsActivity list = launch(StickyHeaderandItemsActivity.class,
                new Intent(app(), StickyHeaderandItemsActivity.class).putExtra("Community_id", communityId));
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.rv_study_materials);
        // Only rows attached as children of the list are scanned, so a row that was not laid out
        // cannot be tapped. The first row whose title text matches exactly wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_sm_title);
            if (name != null && name.getText().toString().equals(title)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // If no row matches, the test fails with the title in the message instead of silently
        // opening nothing.
        throw new AssertionError("no row " + title);
    }

    static <T extends android.app.Activity> T launchStarted(Class<T> type) {
        // A one-element array holds the match, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        // Each poll pops the next started intent, so intents for other activities are consumed and
        // dropped while waiting. The wait gives up after 15000 ms.
        waitWithClock(type.getSimpleName() + " to start", 15000, () -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null
                && found[0].getComponent() != null && found[0].getComponent().getClassName().equals(type.getName()));
        // The activity is launched from the captured intent, so it receives the extras the list or
        // screen put on it.
        return launch(type, found[0]);
    }

    @Test
    public void richTextShowsItsBodyAndRecordsHowFarItWasRead() throws Exception {
        AppTestSupport.cacheCourseBook("1101");
        tapRow("1101", "What a brief asks for");
        HtmlAttachmentFullViewActivity viewer = launchStarted(HtmlAttachmentFullViewActivity.class);
        WebView page = viewer.htmlAttachmentFullViewDescription;
        // The viewer loads the rich-text body as data with a base URL, and the bold markup is
        // checked in that data.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Purpose, audience, <b>deadline</b>."));
        assertEquals(View.GONE, viewer.showButton.getVisibility());
        // The page loads: its height (2000) and its window (500); the host keeps only the last answer.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        HtmlAttachmentFullViewActivity.setDocumentHeight(2000);
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("500");
        // The learner scrolls down to 1460.
        viewer.gestureListener.onScroll(null, null, 0, 40);
        // dispatchOnScrollChanged is hidden from the public ViewTreeObserver API, so it is called
        // by reflection to fire the scroll listener that queries the scroll position.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(page.getViewTreeObserver(), "dispatchOnScrollChanged");
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("1460");

        viewer.onBackPressed();
        // Going back asks for the position once more, and the same 1460 is given so the read share
        // is recorded on exit.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("1460");
        // After the back press, the element's stored value is "0" while both its own progress and
        // the pending visit hold 100.
        assertEquals("0", db().getStringByKey("4103"));
        assertEquals(100, db().getLearningElementProgress("4103"));
        assertEquals("100", visitProgress("4103"));
    }

    /** Taps the row, lets the host download its file, and taps it again to open the viewer. */
    static <T extends android.app.Activity> T downloadAndOpen(String communityId, String title, String fileId,
                                                               String url, Class<T> viewer) throws Exception {
        tapRow(communityId, title);
        // The first tap only starts the download. The database's count for the file id turns 1
        // while it is under way and returns to 0 once the file is stored.
        waitUntil("the download under way", 5000, () -> db().getIntCountByKey(fileId) == 1);
        // completeDownload(1) finishes the single open download and returns the URL it was
        // requested from. That URL must match the encrypted file the row points to.
        assertEquals(url, completeDownload(1));
        waitWithClock("the file downloaded", 10000, () -> db().getIntCountByKey(fileId) == 0);
        // The second tap finds the file in place and starts the viewer instead of another
        // download.
        tapRow(communityId, title);
        return launchStarted(viewer);
    }

    @Test
    public void pdfOpensWithEachOfItsPages() throws Exception {
        AppTestSupport.cacheCourseBook("1101");
        PdfPlayer player = downloadAndOpen("1101", "Report template", "6112",
                "https://learning.example/content/1101/report_enc.pdf", PdfPlayer.class);
        // The adapter holds one entry per page, and the counter starts at "1 / 3" for the first of
        // three pages.
        assertEquals(3, player.pageList.getAdapter().getCount());
        assertEquals("1 / 3", player.pageNumberView.getText().toString());
    }

    @Test
    public void downloadedFileIsKeptWhenItsCompletionIsBroadcast() throws Exception {
        AppTestSupport.cacheCourseBook("1101");
        tapRow("1101", "Report template");
        waitUntil("the download under way", 5000, () -> db().getIntCountByKey("6112") == 1);
        completeDownload(1);
        waitWithClock("the file downloaded", 10000, () -> db().getIntCountByKey("6112") == 0);
        // A completion broadcast for download id 0 arrives after the file was already recorded,
        // and the host's row must stay successful.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Idling the main looper delivers the broadcast to the receivers before the row is
        // queried.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor row = manager.query(new DownloadManager.Query().setFilterById(0L))) {
            assertTrue(row.moveToFirst());
            assertEquals(DownloadManager.STATUS_SUCCESSFUL, row.getInt(row.getColumnIndex(DownloadManager.COLUMN_STATUS)));
        }
    }

    @Test
    public void scormPackageIsDownloadedThenPlayedWithTheServersTracking() throws Exception {
        AppTestSupport.cacheCourseBook("1102");
        // The tracking record the server keeps for this student and element supplies the resume
        // data the lesson reads.
        JsonObject tracking = server.data("players").getAsJsonObject("scormTracking").getAsJsonObject("STU001").getAsJsonObject("4201");
        // The score is set as a number only while the package downloads and opens. The finally
        // block puts back the string "40" so the shared server data is the same for later tests.
        tracking.addProperty("score", 40);
        ScormPlayer player;
        try {
            player = downloadAndOpen("1102", "Demand and supply lesson", "6201",
                    "https://learning.example/content/1102/scorm_enc.zip", ScormPlayer.class);
        } finally {
            tracking.addProperty("score", "40");
        }
        String launchPage = shadowOf(player.webView).getLastLoadedUrl();
        // The launch page is the index.html of the package unpacked under content/scorm.
        assertTrue(launchPage, launchPage.endsWith("/content/scorm/scorm_enc/index.html"));
        // The page the web view is served is read back as UTF-8 and must define window.API before
        // its body.
        String html = new String(PlayersTestData.served(player.webView, launchPage).getData().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("window.API=") && html.contains("<body"));

        ScormPlayer.ScormApi api = (ScormPlayer.ScormApi) shadowOf(player.webView).getJavascriptInterface("ScormBridge");
        // The bridge answers from the server's tracking: the saved location "page-2" and the entry
        // mode "resume".
        assertEquals("page-2", api.getValue("cmi.core.lesson_location"));
        assertEquals("resume", api.getValue("cmi.core.entry"));
        api.setValue("cmi.core.lesson_status", "completed");
        api.setValue("cmi.core.score.raw", "90");
        // commit returns the string "true", which is what the lesson's script receives.
        assertEquals("true", api.commit());
        player.onBackPressed();
        // The element's stored JSON carries the lesson status set through the bridge, and the
        // visit records 100.
        assertTrue(db().getStringByKey("4201").contains("\"lessonstatus\":\"completed\""));
        assertEquals("100", visitProgress("4201"));
    }

    @Test
    public void scormLessonReopensWhereItsSyncedVisitLeftOff() throws Exception {
        AppTestSupport.cacheCourseBook("1102");
        ScormPlayer player = downloadAndOpen("1102", "Demand and supply lesson", "6201",
                "https://learning.example/content/1102/scorm_enc.zip", ScormPlayer.class);
        ScormPlayer.ScormApi api = (ScormPlayer.ScormApi) shadowOf(player.webView).getJavascriptInterface("ScormBridge");
        api.setValue("cmi.core.lesson_location", "page-5");
        // The new location only reaches the stored record after commit.
        api.commit();
        player.onBackPressed();
        AppTestSupport.runSync(SMUDEUtils.createSyncAccount());
        // A visit leaves the pending list once the sync uploads it, so a null visit progress marks
        // the sync as done.
        waitUntil("the visit synced", 10000, () -> visitProgress("4201") == null);

        // The package is already downloaded, so one tap opens the player again.
        tapRow("1102", "Demand and supply lesson");
        ScormPlayer again = launchStarted(ScormPlayer.class);
        api = (ScormPlayer.ScormApi) shadowOf(again.webView).getJavascriptInterface("ScormBridge");
        // The reopened lesson resumes at "page-5", the location committed before the sync, not the
        // server's earlier "page-2".
        assertEquals("page-5", api.getValue("cmi.core.lesson_location"));
    }

    @Test
    public void vimeoVideoPlaysInTheEmbeddedPlayerAndKeepsItsPlace() throws Exception {
        AppTestSupport.cacheCourseBook("1102");
        tapRow("1102", "Guest talk (Vimeo)");
        vimeoSupportingActivity player = launchStarted(vimeoSupportingActivity.class);
        // The embedded player page is loaded as data containing the player URL for the video.
        assertTrue(shadowOf(player.vimeoWebView).getLastLoadDataWithBaseURL().data.contains("https://player.vimeo.com/video/76979871"));
        // The view count is fetched after the player opens and shown as "1 views".
        waitUntil("the view counted", 10000, () -> player.totalViewCount.getText().toString().equals("1 views"));
        ((vimeoSupportingActivity.VimeoBridge) shadowOf(player.vimeoWebView).getJavascriptInterface("VimeoBridge")).onProgress(30, 120);
        // The bridge's progress callback is idled through the main looper before leaving.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        player.onBackPressed();
        // The 30 seconds reached are stored as "30", and the visit records 30 of 120 seconds,
        // which is 25 percent.
        assertEquals("30", db().getStringByKey("4203"));
        assertEquals("25", visitProgress("4203"));
    }

    @Test
    public void mp4FromSearchResultsPlaysFromTheServerAndKeepsItsPlace() throws Exception {
        AppTestSupport.cacheCourseBook("1102");
        // The selected program is saved in preferences before the search screen opens.
        SharedPreferencesUtil.savePreferences(app(), AppConstants.PREF_SELECTED_PROGRAM_ID, "501");
        SearchActivity search = launch(SearchActivity.class, new Intent(app(), SearchActivity.class));
        // The search widget's first child is taken as the text field.
        EditText query = (EditText) ((ViewGroup) search.findViewById(R.id.search)).getChildAt(0);
        query.setText("lecture");
        // The suggestions must appear before the search action is sent, so the query has been
        // handled once.
        waitUntil("the suggestions", 8000, () -> search.findViewById(R.id.rv_suggestions) != null
                && ((ViewGroup) search.findViewById(R.id.rv_suggestions)).getChildCount() > 0);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Exactly one result row is expected for "lecture", and that row is tapped.
        waitUntil("the search result", 8000, () -> search.findViewById(R.id.rv_search_results) != null
                && ((ViewGroup) search.findViewById(R.id.rv_search_results)).getChildCount() == 1);
        ((ViewGroup) search.findViewById(R.id.rv_search_results)).getChildAt(0).performClick();
        mp4SupportingAcitivity player = launchStarted(mp4SupportingAcitivity.class);
        ShadowVideoView video = shadowOf(player.videoView);
        // The video plays straight from the server URL, not from a downloaded copy.
        assertEquals("https://learning.example/content/1102/lecture.mp4", video.getVideoURIString());
        // Preparing with a 120000 ms duration starts playback.
        video.setDuration(120000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.videoView.seekTo(90000);
        // The player samples its position over time, so the test waits until a sample reads the
        // 90000 ms seek.
        waitUntil("a position sample", 5000, () -> player.currentPosition == 90000);
        player.onBackPressed();
        // The position is stored in whole seconds ("90"), and the visit holds 90 of 120 seconds,
        // which is 75 percent.
        assertEquals("90", db().getStringByKey("4202"));
        assertEquals("75", visitProgress("4202"));
    }

    @Test
    public void inspirationVideoGoesFullScreenAndBack() {
        BurgerMenu menu = launch(BurgerMenu.class, new Intent(app(), BurgerMenu.class));
        menu.findViewById(R.id.rl_inspiration).performClick();
        InspirationVedioActivity screen = launchStarted(InspirationVedioActivity.class);
        // The inspiration video loads a fixed page URL in the web view.
        assertEquals("https://vimeo.com/291687170", shadowOf(screen.videoWebView).getLastLoadedUrl());
        View video = new View(screen);
        // A plain view with an empty callback stands for the full-screen video the web view would
        // hand over.
        screen.chromeClient.onShowCustomView(video, () -> { });
        // The custom view becomes the first child of the video layout, and the window gains the
        // full-screen flag.
        assertEquals(video, ((ViewGroup) screen.findViewById(R.id.videoLayout)).getChildAt(0));
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Hiding the custom view shows the regular layout again and clears the flag.
        screen.chromeClient.onHideCustomView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    @Test
    public void topicVideoPlaysInlineSavesItsEndAndGoesFullScreen() throws Exception {
        AppTestSupport.cacheCourseBook("1101");
        // The test player view is told the video is 100000 ms long.
        YouTubePlayerView.addVideoForTest("M7lc1UVf-VE", 100000);
        // The topic screen is opened with item_clicked 2 so that its inline video fragment is
        // shown.
        SummaryCardsActivity topic = launch(SummaryCardsActivity.class, new Intent(app(), SummaryCardsActivity.class)
                .putExtra("content_topic_id", "3101").putExtra("module_id", "2101").putExtra("item_clicked", 2)
                .putExtra("community_id", "1101"));
        YouTubeVideoFragment inline = topic.videoFragment;
        waitUntil("the inline video playing", 10000, () -> inline.player != null && inline.player.isPlaying());
        waitUntil("the view counted", 10000, () -> inline.viewCount.getText().toString().equals("1 views"));

        // Idling 100 seconds plays the video to its end, which stores position "0" and full
        // progress for the element and its visit.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(100));
        assertEquals("0", db().getStringByKey("4104"));
        assertEquals("100", visitProgress("4104"));

        // Playback is restarted after the end so the player view's controls respond.
        inline.player.play();
        YouTubePlayerView view = find(inline.getView(), YouTubePlayerView.class);
        // The player view's second child is the full-screen control.
        view.getChildAt(1).performClick();
        Intent full = launchedIntent(YouTubeVideoPlayerActivity.class);
        assertEquals("M7lc1UVf-VE", full.getStringExtra("VIDEOURL"));
        assertEquals("4104", full.getStringExtra("Element_ID"));
        // The full-screen intent carries the video id, the element id and a flag that the video
        // was already viewed.
        assertTrue(full.getBooleanExtra("ALREADY_VIEWED", false));
    }

    @Test
    public void autoPlayPlaysTheTopicVideoAfterItsCardsThenGoesOn() throws Exception {
        AppTestSupport.cacheCourseBook("1101");
        // The video length is 30000 ms here, so the timing below can pass its end.
        YouTubePlayerView.addVideoForTest("M7lc1UVf-VE", 30000);
        // Topic ids are keyed by their position as strings, and the screen starts at topic 1.
        java.util.HashMap<String, String> topics = new java.util.HashMap<>();
        topics.put("1", "3101");
        topics.put("2", "3102");
        AutoPlayContent auto = launch(AutoPlayContent.class, new Intent(app(), AutoPlayContent.class)
                .putExtra(ModuleListActivity.EXTRA_TOPIC_LIST, topics).putExtra(ModuleListActivity.EXTRA_TOPIC_NO, 1));
        // "0/4" shows that the first topic's four cards are loaded and none has been swiped.
        waitUntil("the topic's cards", 10000, () -> "0/4".equals(((TextView) auto.findViewById(R.id.card_progress_text)).getText().toString()));
        SwipeDeck deck = find(auto.findViewById(R.id.ll_summary_fragment), SwipeDeck.class);
        // Cards are swiped until the deck is empty, idling after each swipe so the deck and the
        // counter update before the next one.
        while (deck.getTopCard() != null) {
            deck.swipeTopCardLeft(0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // With no cards left, the video fragment is shown.
        assertEquals(View.VISIBLE, auto.findViewById(R.id.ll_youtube_fragment).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        // After 10 of the 30 seconds, the countdown reads 20 seconds left.
        assertEquals("-00:20s", ((TextView) auto.findViewById(R.id.video_progress_text)).getText().toString());
        // 21 more seconds pass the video's end at 31 seconds, and the interstitial screen starts
        // with topic number 1 in its extras.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
        assertEquals(1, launchedIntent(AutoPlayInter.class).getIntExtra(ModuleListActivity.EXTRA_TOPIC_NO, 0));
    }

    /**
     * The search is depth first, starting with the root itself, and returns the first view of the
     * type or null when none is in the tree.
     */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Intent launchedIntent(Class<?> type) {
        Intent intent;
        // The started-activity queue is drained without waiting. Intents for other classes are
        // dropped, and the test fails if none matches.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }
}
