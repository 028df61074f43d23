/*
 * Tests PushRedirectionActivity, which takes either a push payload (a PushNotificationResponse
 * extra) or a shared link (an ACTION_VIEW intent whose path names course, content, module, topic
 * and element), finds the element and starts the viewer for its type. Each test signs in first and
 * ends any downloads left open. Downloads are finished on demand by completeDownload through the
 * shadow download manager, after which next waits, moving the clock, for the viewer to start. Each
 * test then launches the viewer from that intent and leaves it with back, which records a progress
 * value, read by visitProgress, that depends on the content type. Tests that break a server route
 * or edit its data restore it in a finally block.
 */
package com.evdavia.main.players;

import static com.evdavia.main.support.AppTestSupport.completeDownload;
import static com.evdavia.main.players.PlayersTestData.serverFile;
import static com.evdavia.main.players.PlayersTestData.visitProgress;
import static com.evdavia.main.players.PlayersTestData.waitWithClock;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.evdavia.imamanipal.R;
import com.evdavia.main.JSInterfaces.JSInterfaceEPubReader;
import com.evdavia.main.activities.EPubReader;
import com.evdavia.main.activities.HomeScreenActivity;
import com.evdavia.main.activities.HtmlPackageFullViewActivity;
import com.evdavia.main.activities.ImageStudyMaterialActivity;
import com.evdavia.main.activities.PushRedirectionActivity;
import com.evdavia.main.activities.WebLinkFullViewActivity;
import com.evdavia.main.activities.WebSurveyActivity;
import com.evdavia.main.activities.YouTubeVideoPlayerActivity;
import com.evdavia.main.models.PushNotificationResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.support.AppTestSupport;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import server.StubServer;

import unnamed.AppConstants2;
import unnamed.ServerConfig;

/**
 * Pushed and shared content: the push screen finds the element (in the cache, else
 * from the server with its course book) and opens it in its viewer by type, which records the
 * visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayersTestData.HostDownloadManager.class)
public class PushContentTest extends AppTestSupport {

    @Before
    public void signIn() {
        PlayersTestData.signIn();
    }

    @After
    public void endDownloads() {
        PlayersTestData.endOpenDownloads();
    }

    static void push(String type, String element, String topic, String module, boolean withFile) {
        Intent intent = new Intent(app(), PushRedirectionActivity.class);
        // Course 1101 and the given element, topic and module ids go into the payload along with
        // the type string that chooses the viewer; withFile fills both boolean fields.
        intent.putExtra("Push", new PushNotificationResponse("New content", "Have a look", "1101", element, topic,
                module, type, "", "", "", "", "", "", withFile, withFile, 7));
        launch(PushRedirectionActivity.class, intent);
    }

    /** The next screen the app starts, letting its delayed steps run. */
    static Intent next(Class<?> expected) {
        // A one-element array lets the lambda keep the intent it took, since
        // getNextStartedActivity removes it from the queue.
        Intent[] found = new Intent[1];
        waitWithClock(expected.getSimpleName() + " to start", 15000, () -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    @Test
    public void pushedPdfIsDownloadedEncryptedAndReadDecrypted() throws Exception {
        push("PDF", "4102", "3101", "2101", true);
        // The encrypted _enc copy of the file is what gets downloaded.
        assertEquals("https://learning.example/content/1101/notes_enc.pdf", completeDownload(1));
        Intent intent = next(PdfPlayer.class);
        assertEquals("4102", intent.getStringExtra(AppConstants2.LE_ID_KEY));
        PdfPlayer pdf = launch(PdfPlayer.class, intent);
        assertEquals("Unit 1 notes", pdf.titleView.getText().toString());
        byte[] plain = serverFile("/content/1101/notes.pdf");
        // The stored copy must differ from the plain file, while the file the player reads must
        // equal it byte for byte.
        assertFalse(java.util.Arrays.equals(plain, Files.readAllBytes(new File(pdf.contentPath).toPath())));
        assertArrayEquals(plain, Files.readAllBytes(pdf.plainFile.toPath()));
        pdf.onBackPressed();
        assertTrue(pdf.isFinishing());
        // Leaving the PDF records the visit as 100.
        assertEquals("100", visitProgress("4102"));
    }

    @Test
    public void pushedPdfTheServerLacksIsReportedAndLeadsHome() throws Exception {
        // Points attachment 6102 at a file the server does not have, so the download fails.
        server.data("core").getAsJsonObject("coursebooks").getAsJsonObject("1101").getAsJsonObject("modules").getAsJsonObject("2101")
                .getAsJsonObject("courseTopics").getAsJsonObject("3101").getAsJsonObject("elements").getAsJsonObject("4102")
                .getAsJsonObject("attachments").getAsJsonObject("6102").addProperty("fileURI", "https://learning.example/content/1101/gone.pdf");
        try {
            push("PDF", "4102", "3101", "2101", true);
            assertEquals("https://learning.example/content/1101/gone_enc.pdf", completeDownload(1));
            next(HomeScreenActivity.class);
            // A failed download sends the user home with a toast.
            assertEquals("Unable to locate the file on Server!!", ShadowToast.getTextOfLatestToast());
        } finally {
            // Reload undoes the edited file address for later tests.
            server.reload();
        }
    }

    @Test
    public void sharedLinkToAnEpubDownloadsItIntoTheReader() throws Exception {
        // The link path names course 1101, content 5106, module 2101, topic 3102 and element 4106.
        Uri link = Uri.parse(ServerConfig.getBaseUrl() + "learn/community/1101/content/5106/module/2101/3102/element/4106");
        launch(PushRedirectionActivity.class, new Intent(Intent.ACTION_VIEW, link));
        assertEquals("https://learning.example/content/1101/book.epub", completeDownload(1));
        EPubReader reader = launch(EPubReader.class, next(EPubReader.class));
        ShadowWebView page = shadowOf(reader.webView);
        assertEquals("file:///android_asset/epubReader/i/index.html", page.getLastLoadedUrl());
        // The bundled reader page asks the NativeInterface bridge for the book name.
        String name = ((JSInterfaceEPubReader) page.getJavascriptInterface("NativeInterface")).getBookName();
        assertEquals("book.epub", name);
        // The reader's WebView answers the request for that name with the downloaded book's bytes.
        WebResourceResponse book = PlayersTestData.served(reader.webView, "file:///android_asset/epubReader/i/" + name);
        assertArrayEquals(serverFile("/content/1101/book.epub"), book.getData().readAllBytes());
        // Ties the bundled page to the bridge: the asset really calls getBookName.
        assertTrue(new String(app().getAssets().open("epubReader/i/index.html").readAllBytes()).contains("NativeInterface.getBookName()"));
        reader.onBackPressed();
        assertEquals("100", visitProgress("4106"));
    }

    @Test
    public void sharedLinkToAScormLessonDownloadsItIntoThePlayer() throws Exception {
        Uri link = Uri.parse(ServerConfig.getBaseUrl() + "learn/community/1102/content/5201/module/2201/3201/element/4201");
        StubServer.Handler file = server.routes.get("/content/1102/scorm_enc.zip");
        server.on("/content/1102/scorm_enc.zip", req -> {
            // The first attempt meets a server error for the file and has to end at home with a
            // toast.
            throw new IllegalStateException("file unavailable");
        });
        try {
            launch(PushRedirectionActivity.class, new Intent(Intent.ACTION_VIEW, link));
            assertEquals("https://learning.example/content/1102/scorm_enc.zip", completeDownload(1));
            next(HomeScreenActivity.class);
            assertEquals("Unable to locate the file on Server!!", ShadowToast.getTextOfLatestToast());
        } finally {
            server.on("/content/1102/scorm_enc.zip", file);
        }

        launch(PushRedirectionActivity.class, new Intent(Intent.ACTION_VIEW, link));
        // With the route restored, the same link works; this is the second download of the test.
        assertEquals("https://learning.example/content/1102/scorm_enc.zip", completeDownload(2));
        ScormPlayer player = launch(ScormPlayer.class, next(ScormPlayer.class));
        String launchPage = shadowOf(player.webView).getLastLoadedUrl();
        // SCORM 1.2 content looks for an object named API on the window, and the served launch
        // page defines it.
        assertTrue(new String(PlayersTestData.served(player.webView, launchPage).getData().readAllBytes(), "UTF-8").contains("window.API="));
        ScormPlayer.ScormApi api = (ScormPlayer.ScormApi) shadowOf(player.webView).getJavascriptInterface("ScormBridge");
        // The bridge registered as ScormBridge answers the SCORM 1.2 lesson-location element.
        assertEquals("page-2", api.getValue("cmi.core.lesson_location"));
    }

    @Test
    public void pushedHtmlPackageIsUnzippedAndServedDecrypted() throws Exception {
        push("HTML Package", "4107", "3102", "2101", true);
        assertEquals("https://learning.example/content/1101/package_enc.zip", completeDownload(1));
        HtmlPackageFullViewActivity viewer = launch(HtmlPackageFullViewActivity.class, next(HtmlPackageFullViewActivity.class));
        String index = shadowOf(viewer.webView).getLastLoadedUrl();
        // The zip is unpacked under cache/html/package, in a folder named after the zip without
        // its extension.
        assertTrue(index, index.endsWith("/cache/html/package/package_enc/index.html"));
        try (ZipFile original = new ZipFile("stubs/server/files/content/1101/package.zip")) {
            byte[] html = original.getInputStream(original.getEntry("index.html")).readAllBytes();
            // The page served from the package equals index.html in the plain zip, so the package
            // was decrypted before unpacking.
            assertArrayEquals(html, PlayersTestData.served(viewer.webView, index).getData().readAllBytes());
        }
        // What the page reports on load (the host keeps only the last of its three answers).
        HtmlPackageFullViewActivity.scrollHeight = 2000;
        HtmlPackageFullViewActivity.windowHeight = 500;
        viewer.onBackPressed();
        shadowOf(viewer.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("500");
        // The 50 fits (scroll 500 + window 500) / scroll height 2000 = 50%.
        assertEquals("50", visitProgress("4107"));
        // After recording the visit, the viewer goes on to the home screen.
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void pushedWebLinkIsReadSharedAndReopenedFromItsLink() {
        push("WebLink", "4109", "3102", "2101", false);
        WebLinkFullViewActivity viewer = launch(WebLinkFullViewActivity.class, next(WebLinkFullViewActivity.class));
        assertEquals("https://learning.example/pages/1101/reading.html", shadowOf(viewer.webView).getLastLoadedUrl());
        viewer.findViewById(R.id.imageShare).performClick();
        Intent chooser = nextStarted(1000);
        // Sharing opens a chooser; the link is the text of the intent wrapped inside it.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.endsWith("/learn/community/1101/content/5109/module/2101/3102/element/4109"));
        viewer.onBackPressed();
        assertEquals("100", visitProgress("4109"));

        // Opening the shared link again leads to the same page.
        launch(PushRedirectionActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals("https://learning.example/pages/1101/reading.html", next(WebLinkFullViewActivity.class).getStringExtra("webURL"));
    }

    @Test
    public void pushedSurveyOpensTheLearnersSurveyPage() throws Exception {
        // The survey page needs the user's profile and both tokens stored on the device before it
        // opens.
        unnamed.CourseCacheDatabase.getInstance(app()).saveUser(SMUDEApi.getInstance().getUserProfile(PlayersTestData.LOGIN).execute().body().getUser());
        SharedPreferencesUtil.savePreferences(app(), AppConstants.ACCESS_TOKEN, "access-1");
        SharedPreferencesUtil.savePreferences(app(), AppConstants.REFRESH_TOKEN, "refresh-1");
        push("Web Survey", "4110", "3102", "2101", false);
        WebSurveyActivity survey = launch(WebSurveyActivity.class, next(WebSurveyActivity.class));
        String url = shadowOf(survey.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerConfig.getBaseUrl() + "?q=MULNContent/viewWebSurvey/1101/lightBox/full/view/5110&t="));
        assertTrue(url, url.contains("&uid=STU001"));
        // The tokens travel in the request headers, never in the URL; the URL carries only the
        // user id.
        assertFalse(url, url.contains("access_token"));
        assertEquals("access-1", shadowOf(survey.webView).getLastAdditionalHttpHeaders().get("access_token"));
        assertEquals("refresh-1", shadowOf(survey.webView).getLastAdditionalHttpHeaders().get("refresh_token"));
        String page = new String(new java.net.URL(url).openStream().readAllBytes());
        assertTrue(page, page.contains("How clear was the unit?"));
        survey.onBackPressed();
        assertEquals("100", visitProgress("4110"));
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void pushedVideoPlaysCountsViewsAndLikesAndKeepsItsPlace() {
        // Registers a 120 000 ms video with the player view's test hook.
        YouTubePlayerView.addVideoForTest("M7lc1UVf-VE", 120000);
        push("Video", "4104", "3101", "2101", false);
        Intent intent = next(YouTubeVideoPlayerActivity.class);
        assertEquals("M7lc1UVf-VE", intent.getStringExtra("VIDEOURL"));
        YouTubeVideoPlayerActivity player = launch(YouTubeVideoPlayerActivity.class, intent);
        waitUntil("the view counted", 10000, () -> player.totalViewCountView.getText().toString().equals("1 views"));
        waitUntil("the video playing", 5000, () -> player.youTubePlayer != null && player.youTubePlayer.isPlaying());
        // Sixty seconds of playback by moving the main looper's clock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        player.likeImage.performClick();
        waitUntil("the like counted", 10000, () -> player.likeCountView.getText().toString().equals("1"));
        player.dislikeImage.performClick();
        // A dislike after a like moves the vote: likes go back to 0 and dislikes become 1.
        waitUntil("the like turned into a dislike", 10000, () -> player.dislikeCountView.getText().toString().equals("1")
                && player.likeCountView.getText().toString().equals("0"));
        player.onBackPressed();
        // The playback position, 60 s, is stored under the element id, and 60 of 120 s gives 50%
        // progress.
        assertEquals("60", PlayersTestData.db().getStringByKey("4104"));
        assertEquals("50", visitProgress("4104"));
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void pushedImageShowsTheServedFileAndRecordsHowFarItWasRead() {
        push("Summary Image", "4108", "3102", "2101", false);
        ImageStudyMaterialActivity viewer = launch(ImageStudyMaterialActivity.class, next(ImageStudyMaterialActivity.class));
        waitUntil("the image's file path", 10000, () -> shadowOf(viewer.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(viewer.webView).getLastLoadedUrl().endsWith("/content/1101/diagram.png"));
        shadowOf(viewer.webView).getWebViewClient().onPageFinished(viewer.webView, shadowOf(viewer.webView).getLastLoadedUrl());
        // The answer to the script run when the page finishes.
        shadowOf(viewer.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("400");
        // The page's height (the host keeps only the last of the two answers on load).
        ImageStudyMaterialActivity.scrollHeight = 1600;
        viewer.onBackPressed();
        shadowOf(viewer.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("800");
        // The 75 fits (800 + 400) / 1600 = 75%, with 400 from the answer on load and 800 from the
        // answer on leaving.
        assertEquals("75", visitProgress("4108"));
        // Opening the pushed image also stored its element in the local database.
        assertNotNull(PlayersTestData.db().findElementById("4108"));
    }
}
