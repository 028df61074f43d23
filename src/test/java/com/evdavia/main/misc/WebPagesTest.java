/*
 * Checks two screens that show server pages in a WebView: the chat page reached from the menu's
 * Ask row, and the exam portal for a signed-in student. Each test compares the WebView's last
 * loaded URL with the server's base URL, then fetches that URL over plain HTTP through fetch to
 * check what the server actually serves there. Server data is reloaded before each test.
 */
package com.evdavia.main.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.activities.ChatWebview;
import com.evdavia.main.activities.LoadingCourseDetailsV2;
import com.evdavia.main.activities.MyExamsWebview;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.signin.SignInTest;
import com.evdavia.main.support.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;


/** The chat page (the menu's Ask row) and the exam portal page load from the server. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppTestSupport {

    @Before
    public void freshServerData() throws Exception {
        server.reload();
    }

    static String fetch(String url) throws Exception {
        // Reads the whole body as UTF-8; the stream is closed even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String loadedUrl(android.app.Activity screen) {
        // The URL the shadow WebView last recorded.
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void askRowOpensTheChatPageOnTheConfiguredServer() throws Exception {
        // The menu needs the programme id to start.
        BurgerMenu menu = launch(BurgerMenu.class, new Intent(app(), BurgerMenu.class).putExtra("prog_id", "501"));
        menu.findViewById(R.id.rl_ask_smude).performClick();
        ChatWebview chat = launchNext(ChatWebview.class, 3000);

        assertEquals(server.baseUrl() + "engine/plugin.html", loadedUrl(chat));
        // The chat page the server serves carries the ask form.
        assertTrue(fetch(loadedUrl(chat)).contains("<form id=\"ask\">"));
    }

    @Test
    public void examPortalOpensWithTheSignedInStudentsCodeAndListsTheirExams() throws Exception {
        // A real sign-in from the launcher, then the loading screen, so the exam portal reads a
        // fully signed-in state.
        SignInTest.signIn(SignInTest.signInScreenFromLauncher(), "STU001", "Learn@123");
        LoadingCourseDetailsV2 loading = launchNext(LoadingCourseDetailsV2.class, 8000);
        // The proceed button shows once the content load is done; this can take up to 20 s.
        waitUntil("the content load", 20000, () -> loading.findViewById(R.id.button_proceed).getVisibility() == View.VISIBLE);

        MyExamsWebview exams = launch(MyExamsWebview.class, new Intent(app(), MyExamsWebview.class));
        // The expected token is the Base64 of the code 10001 followed by a fixed suffix, and in
        // the URL it sits between that code and the login id.
        String token = Base64.getEncoder().encodeToString("10001EXAM_SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
        String url = loadedUrl(exams);
        assertEquals(server.baseUrl() + "?q=MULNQuiz/MyExams/10001/" + token + "/STU001&lightBox=true", url);
        WebView webView = exams.findViewById(R.id.webview);
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals(ApiConstants.ACCESSTOKENVAL, headers.get("access_token"));
        assertEquals(ApiConstants.REFRESHTOKENVAL, headers.get("refresh_token"));
        // The header token is the one the server holds for this student, so the portal request is
        // made as that user.
        assertEquals(ApiConstants.ACCESSTOKENVAL, server.data("core").getAsJsonObject("users").getAsJsonObject("STU001")
                .getAsJsonObject("tokens").get("access_token").getAsString());
        String page = fetch(url);
        assertTrue(page, page.contains("<h4>Unit 1 graded quiz</h4>") && page.contains("Attempts: 0/3"));
        // Only this student's exams are listed, and the other course's quiz is left out.
        assertFalse(page.contains("Markets self test"));

        // A loading dialog is shown until the page finishes; the shadow WebView never finishes a
        // page by itself, so the test calls onPageFinished directly.
        Dialog loadingDialog = ShadowDialog.getLatestDialog();
        assertTrue(loadingDialog.isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertFalse(loadingDialog.isShowing());
    }
}
