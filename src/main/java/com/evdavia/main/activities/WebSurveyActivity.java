/*
 * Shows a web survey for one course element in a WebView and, when the user leaves, marks that
 * element as fully complete. The launch arguments supply the course, module, element and content
 * ids. initViews reads a survey id from the course cache database, builds the survey URL from
 * those ids, the encoded survey id and the login name, and loads it with or without token headers
 * depending on AppConfig.useTokenAuth. Page start and finish show and hide one shared wait dialog.
 * The back button and the system back key both run saveProgressAndExit, which records 100 percent
 * progress, asks for a sync and closes the screen.
 */
package com.evdavia.main.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import unnamed.CourseColumns;
import unnamed.AppConstants2;
import unnamed.XorMasker;
import unnamed.ServerConfig;
import unnamed.AppConfig;
import unnamed.CourseCacheDatabase;

import java.util.HashMap;
import java.util.Map;

public class WebSurveyActivity
        extends BaseActivity {
    // UI references.
    public WebView webView;
    public ProgressDialog loadingDialog;
    // UI references.
    public ImageView backButton;
    public String contentId;
    public String courseId,moduleId,elementId;
    /**
     * Stays null unless loadSurveyId reads at least one row; while it is null, initViews loads no
     * page.
     */
    public String surveyId=null;
    /**
     * Created lazily on the first page start and then reused for every later load.
     */
    public ProgressDialog waitDialog;
    @Override
    public void extractArguments(Bundle arguments) {
        // Keys are case-sensitive and mixed ("contentID" and "courseID" against "moduleId" and
        // "elementId"), so a sender must use exactly these spellings or the field stays null.
        if (arguments != null) {
            contentId = arguments.getString("contentID");
            courseId = arguments.getString("courseID");
			moduleId = arguments.getString("moduleId");
            elementId = arguments.getString("elementId");
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_survey_webview;
    }

    @Override
    public void getViewReferences() {
        webView = (WebView) findViewById(R.id.webview);
        backButton = getImageView(R.id.back);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading_image));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested on both press and release, and returning false leaves the
                // event to the WebView's own touch handling.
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

        // Runs before any load so the survey page is fetched fresh rather than served from the
        // WebView cache.
        webView.clearCache(true);
        SMUDEUtils.updateToken();

        loadSurveyId();

       if(surveyId!=null) {


           // Both branches load the same URL shape and differ only in whether access and refresh
           // tokens go along as request headers.
           if(AppConfig.useTokenAuth){
           String tokenString=surveyId+"TOKEN_SALT_PLACEHOLDER";
           // Base64.DEFAULT ends its output with a newline, which trim removes so it does not land
           // inside the t query parameter.
           String encrypt = Base64.encodeToString(tokenString.getBytes(), Base64.DEFAULT).trim();
           Logger.d("SMUDE", "Encrypt:" + encrypt);
           String ACCESSTOKENVAL= ApiConstants.ACCESSTOKENVAL;
           String REFRESHTOKENVAL=ApiConstants.REFRESHTOKENVAL;
               Logger.d("SMUDE","URL "+ServerConfig.getBaseUrl() + "?q=MULNContent/viewWebSurvey/" +
                       courseId + "/lightBox/full/view/" + contentId + "&t=" + encrypt + "&uid=" + SMUDEUtils.getLoginName(WebSurveyActivity.this)+""+"&lightBox=true");

           webView.setWebViewClient(new WebViewClient() {
               public void onPageFinished(WebView view, String url) {
                   hideLoadingDialog();
                   Log.d("finish loading", url);
               }

               public void onPageStarted(WebView view, String url, Bitmap favicon) {
                   showLoadingDialog();
                   Log.d("start loading", url);
               }
           });

           // The tokens go as headers, as the app's API requests send them, not in the URL.
           Map<String, String> tokenHeaders = new HashMap<>();
           tokenHeaders.put("access_token", ACCESSTOKENVAL);
           tokenHeaders.put("refresh_token", REFRESHTOKENVAL);
           // For example, courseId 12 and contentId 34 give base +
           // "?q=MULNContent/viewWebSurvey/12/lightBox/full/view/34&t=<encoded>&uid=<login>&lightBox=true".
           webView.loadUrl(ServerConfig.getBaseUrl() + "?q=MULNContent/viewWebSurvey/" +
                           courseId + "/lightBox/full/view/" + contentId + "&t=" + encrypt + "&uid=" + SMUDEUtils.getLoginName(WebSurveyActivity.this)+""+"&lightBox=true", tokenHeaders);
           }else{
               String tokenString=surveyId+"TOKEN_SALT_PLACEHOLDER";
               String encrypt = Base64.encodeToString(tokenString.getBytes(), Base64.DEFAULT).trim();
               Logger.d("SMUDE", "Encrypt:" + encrypt);
               Logger.d("SMUDE","URL "+ServerConfig.getBaseUrl() + "?q=MULNContent/viewWebSurvey/" +
                       surveyId + "/" + encrypt + "/" + SMUDEUtils.getLoginName(WebSurveyActivity.this)+""+"&lightBox=true");

               webView.setWebViewClient(new WebViewClient() {
                   public void onPageFinished(WebView view, String url) {
                       hideLoadingDialog();
                       Log.d("finish loading", url);
                   }

                   public void onPageStarted(WebView view, String url, Bitmap favicon) {
                       showLoadingDialog();
                       Log.d("start loading", url);
                   }
               });
               String URL=ServerConfig.getBaseUrl() + "?q=MULNContent/viewWebSurvey/" +
                       courseId + "/lightBox/full/view/" + contentId + "&t=" + encrypt + "&uid=" + SMUDEUtils.getLoginName(WebSurveyActivity.this)+""+"&lightBox=true";
               // Passing null headers sends the request with no extra headers.
               webView.loadUrl(URL, null);
           }

       }

        // Set after the load logic so the button exits through saveProgressAndExit even when no
        // survey id was found.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                saveProgressAndExit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        saveProgressAndExit();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers halts layout, parsing and JavaScript timers for all WebViews in the
            // process, so it must be matched by resumeTimers in onResume.
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    public final void saveProgressAndExit() {
        try {

            // The local database update comes before the id parsing, so progress is saved locally
            // even if a null or non-numeric courseId, moduleId or elementId makes parseInt throw
            // and skips the sync call.
            if (AppConfig.trackEvents) {
                SMUDEUtils.myEvent(WebSurveyActivity.this, "content_Websurvey");
            }

            //Updating progress in local database
            CourseCacheDatabase.getInstance(WebSurveyActivity.this).updateProgressMax(100, elementId);

            //Updating progress in server using syncadapter
            ProgressCalculationUtil.makeSyncAdapterElementProgressCall(WebSurveyActivity.this, 100, Integer.parseInt(courseId), Integer.parseInt(moduleId), Integer.parseInt(elementId));
            SMUDEUtils.requestSyncAdapter();

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }


        // The flag is cleared before navigating so it affects only one exit;
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeScreenActivity forward and finishes the
        // activities above it.
        if (AppConstants2.cancelledFlag) {
            AppConstants2.cancelledFlag=false;
            Intent intent = new Intent(WebSurveyActivity.this,
                    HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Runs on every path, including after a caught exception, so leaving the screen always
        // closes it.
        finish();
    }

    public final void loadSurveyId()
    {
        Cursor cur=null;
        cur= CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();
        try {
            if (CursorUtils.isCursorUsable(cur) == true) {
                cur.moveToFirst();
                // Each row overwrites surveyId, so the value from the last row wins; for three
                // rows only the third survives.
                while (cur.isAfterLast() == false) {
                    // If parseInt fails on some row, the catch ends the loop and surveyId keeps
                    // the value from the previous row, or null when the first row fails.
                    surveyId = XorMasker.toXorString(Integer.parseInt(CursorUtils.getString(cur, CourseColumns.SURVEY_ID_COLUMN)));
                    cur.moveToNext();
                }
            }
        }catch (Exception e) {

        } finally {
            try {
                // Closing happens in finally so the cursor is released even when reading a row
                // throws.
                CursorUtils.closeCursor(cur);
            } catch (Exception e) {

            }

        }
    }

    public final void showLoadingDialog() {
        // The dialog cannot be cancelled by the user, so it closes only through hideLoadingDialog
        // when the page finishes.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setIndeterminate(true);
            waitDialog.setCancelable(false);
        }
        waitDialog.setMessage("Loading....Please wait");
        waitDialog.show();
    }

    public final void hideLoadingDialog() {
        // Does nothing if no page has started yet, since the dialog is created only in
        // showLoadingDialog.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
