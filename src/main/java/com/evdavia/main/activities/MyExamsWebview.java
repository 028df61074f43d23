/*
 * Shows the user's exam page in a WebView. initViews reads an exam id from the course cache
 * through loadExamId and builds a URL from the server's web address, the derived exam code, a
 * Base64 of that code plus a fixed suffix, and the login name. When AppConfig.useToken is set, the
 * access and refresh tokens go along as request headers. A spinner dialog covers the wait: it
 * closes when the page finishes loading, or at once when no exam code was found.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import unnamed.AppConfig;
import unnamed.CourseCacheDatabase;
import unnamed.CourseColumns;
import unnamed.ServerConfig;
import unnamed.XorMasker;

import java.util.HashMap;
import java.util.Map;

public class MyExamsWebview extends BaseActivity {

    private WebView webView;
    private ImageView backButton;
    private ProgressDialog loadingDialog;
    /**
     * Stays null until loadExamId finds a row, and null means no page is loaded.
     */
    private String examCode = null;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_my_exams_webview;
    }

    @Override
    public void extractArguments(Bundle args) {

    }

    @Override
    public void getViewReferences() {
        webView = (WebView) findViewById(R.id.webview);
        backButton = getImageView(R.id.back);
    }

    @Override
    public void initViews() {
        // Shown before any loading starts; it is dismissed in onPageFinished, or directly in the
        // no-code branch below.
        loadingDialog = new ProgressDialog(MyExamsWebview.this);
        loadingDialog.setMessage(getString(R.string.loading_image));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.show();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Focus is requested on press and release so fields in the page can take focus, and
        // returning false still lets the WebView handle scrolling, zoom and clicks.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }
        });
        // The cache is cleared before the load so the exam page is fetched fresh rather than from
        // the app cache enabled above.
        webView.clearCache(true);
        // This runs before the access and refresh values are read in the token branch.
        SMUDEUtils.updateToken();
        loadExamId();
        if (examCode != null) {
            if (AppConfig.useToken) {
                // Base64.DEFAULT ends its output with a newline, so "abc" becomes "YWJj\n";
                // trimming drops it so no newline lands in the URL path.
                String encode = examCode + "EXAM_SALT_PLACEHOLDER";
                String base64 = Base64.encodeToString(encode.getBytes(), Base64.DEFAULT);
                base64 = base64.trim();
                Logger.d("ExamPortal", "Encrypt:" + base64);
                String token = ApiConstants.ACCESSTOKENVAL;
                String refreshToken = ApiConstants.REFRESHTOKENVAL;
                Logger.d("ExamPortal", "URL " + ServerConfig.getWebUrl() + "?q=MULNQuiz/MyExams/" + examCode + "/" + base64 + "/" + SMUDEUtils.getLoginName(MyExamsWebview.this) + "&lightBox=true");
                // The tokens go as headers, as the app's API requests send them, not in the URL.
                Map<String, String> tokenHeaders = new HashMap<>();
                tokenHeaders.put("access_token", token);
                tokenHeaders.put("refresh_token", refreshToken);
                webView.loadUrl(ServerConfig.getWebUrl() + "?q=MULNQuiz/MyExams/" + examCode + "/" + base64 + "/" + SMUDEUtils.getLoginName(MyExamsWebview.this) + "&lightBox=true", tokenHeaders);
            } else {
                String encode = examCode + "EXAM_SALT_PLACEHOLDER";
                String base64 = Base64.encodeToString(encode.getBytes(), Base64.DEFAULT);
                base64 = base64.trim();
                Logger.d("ExamPortal", "Encrypt:" + base64);
                Logger.d("ExamPortal", "URL " + ServerConfig.getWebUrl() + "?q=MULNQuiz/MyExams/" + examCode + "/" + base64 + "/" + SMUDEUtils.getLoginName(MyExamsWebview.this) + "&lightBox=true");
                // Builds the same URL as the token branch but sends no extra headers.
                webView.loadUrl(ServerConfig.getWebUrl() + "?q=MULNQuiz/MyExams/" + examCode + "/" + base64 + "/" + SMUDEUtils.getLoginName(MyExamsWebview.this) + "&lightBox=true", null);
            }
        } else {
            loadingDialog.dismiss();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Walks every cached course row, and each row overwrites examCode, so the last row's EXAM_ID
     * wins. An empty or unusable cursor leaves examCode null. A non-numeric id throws, which ends
     * the loop and keeps the value set by earlier rows, and the cursor is closed in every case.
     */
    private void loadExamId() {
        CourseCacheDatabase db = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext());
        Cursor cursor = db.getAllRows();
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int id = Integer.parseInt(CursorUtils.getString(cursor, CourseColumns.EXAM_ID));
                    examCode = XorMasker.toXorString(id);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                CursorUtils.closeCursor(cursor);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on all WebViews in the process, so the exam page's
        // JavaScript timers stop while this screen is hidden and restart when it returns.
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
