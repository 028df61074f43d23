/*
 * Shows a locally stored ePub in a WebView, using a bundled reader page together with a JS bridge
 * built from the ePub path. Any page request whose URL contains that path is answered with the
 * single file at the full local path. While the reader is open, foreground seconds are added up in
 * shared preferences on every pause and saved against the element. Leaving through back marks the
 * element 100% complete, queues a sync, and then either opens the topic's summary cards or
 * finishes, depending on a feature flag.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evdavia.imamanipal.R;
import com.evdavia.main.JSInterfaces.JSInterfaceEPubReader;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import unnamed.CourseCacheDatabase;
import unnamed.FeatureFlags;
import unnamed.FooterFragment;

/**
 * This Class is responsible for rendering an ePub file from the native Android side. It also registers the JS to
 * native bridge used by the reader page.
 */
public class EPubReader extends BaseActivity {
    public WebView webView;
    public LinearLayout actionFooter;
    /**
     * ePubPath is the substring that marks reader requests, and ePubFullPath is the absolute file
     * served for every such request.
     */
    public String ePubPath;
    public String ePubFullPath;
    public String currentElementIdText =null;
    /**
     * Wall-clock timestamps whose difference at each pause gives the time spent in the foreground
     * since the last resume.
     */
    public long pauseTimeMillis = 0;
    public long resumeTimeMillis = 0;
    /**
     * elementId keys the time and progress saved in onPause, while currentElementIdText is used
     * for cache lookups and back-press progress.
     */
    public String elementId = null;
    public String communityIdText = null;
    public String moduleIdText = null;
    public String courseTopicId;
    /**
     * The numeric ids stay 0 when their extras are missing, and those zeros are what the progress
     * sync receives.
     */
    public int communityIdInt = 0;
    public int moduleIdInt = 0;
    public int currentElementIdInt = 0;

    @Override
    public void extractArguments(Bundle args) {
        if (args != null) {
            ePubPath = args.getString("ePubPath");
            ePubFullPath = args.getString("ePubFullPath");
            // The openers send the element as current_element_id.
            elementId = args.getString("ELEMENTID", args.getString("current_element_id"));
            // These values come from the launching intent's extras, not from args. Each id is
            // parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException.
            if(getIntent().getExtras().containsKey("communityID")){
                communityIdText = getIntent().getExtras().getString("communityID", null);
                communityIdInt = Integer.parseInt(communityIdText);
            }
            if(getIntent().getExtras().containsKey("moduleID")){
                moduleIdText = getIntent().getExtras().getString("moduleID", null);
                moduleIdInt = Integer.parseInt(moduleIdText);
            }
            if(getIntent().getExtras().containsKey("current_element_id")){
                currentElementIdText = getIntent().getExtras().getString("current_element_id", null);
                currentElementIdInt = Integer.parseInt(currentElementIdText);
            }
            if(getIntent().getExtras().containsKey("courseTopicID")){
                courseTopicId = getIntent().getExtras().getString("courseTopicID", null);
            }
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_epub_reader;
    }

    @Override
    public void getViewReferences() {
        webView = (WebView) findViewById(R.id.activity_main);
        actionFooter = (LinearLayout) findViewById(R.id.layout_action_footer);
    }

    /**
     * Used to initialize the webview. It does a few things.
     * 1. Enables AllowUniversalAccessFromFileURLs.
     * 2. Sets the custom JS Interface class for JS -> Native calls.
     * 3. Custom WebViewClient to intercept requests for the ePub and serve the local file.
     */
    @Override
    public void initViews() {
        // The element has to be in the cache, because its name is read at once to record a
        // recent-activity entry with today's date.
        CourseBookResponse.Modules.Elements course_element = CourseCacheDatabase.getInstance(this).findElementById(currentElementIdText);
        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).insertRecentActivity(course_element.getElementname(),"",SMUDEUtils.getCurrentDate());

        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearCache(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(1);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.clearHistory();
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.addJavascriptInterface(new JSInterfaceEPubReader(ePubPath), "NativeInterface");
        // The foreground-time total is reset here, so each opening of the reader counts from zero.
        SharedPreferencesUtil.savePreferences(this, "PREF_TOTAL_FOREGROUND_TIME", "0");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                String requestString = request.getUrl().toString();
                // Matching is by substring, so every URL containing ePubPath is served the same
                // file, whatever else the URL holds.
                boolean has_epub_files = requestString.contains(ePubPath);
                if (has_epub_files) {
                    try {
                        return buildResourceResponse(requestString);
                    } catch (IOException | URISyntaxException e) {
                        // If the file cannot be served, the request is handed back to the
                        // WebView's default handling.
                        return super.shouldInterceptRequest(view, request);
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }
        });
        // Loads the bundled reader page; its requests for the ePub go through the client set
        // above.
        webView.loadUrl("file:///android_asset/epubReader/i/index.html", null);

        Bundle fragment_bundle = new Bundle();
        fragment_bundle.putInt("current_view", 2);
        replaceFragment(new FooterFragment(), fragment_bundle, actionFooter.getId());


    }

    /**
     * Builds a file URL from the absolute path, asks URLConnection for the content type it guesses
     * from the file, and opens a stream on the file. An IOException makes it return null, which
     * lets the WebView load the request itself.
     */
    public final WebResourceResponse buildResourceResponse(String path) throws IOException, URISyntaxException {
        URLDecoder.decode(path, "UTF-8");
        File source_file = new File(ePubFullPath);
        try {
            String new_url = "file://" + source_file.getAbsolutePath();
            URL localURL = new URL(new_url);
            URLConnection localConnection = localURL.openConnection();
            String mime = localConnection.getContentType();
            return createResourceResponse(new FileInputStream(source_file.getAbsolutePath()), mime);
        } catch (IOException e) {
            return null;
        }
    }

    public final WebResourceResponse createResourceResponse(InputStream input, String mime_type) {
        // The charset is always reported as UTF-8, whatever the file's type.
        return new WebResourceResponse(mime_type, "UTF-8", input);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            try {
                if(currentElementIdText!=null && !currentElementIdText.isEmpty()){
                    CourseBookResponse.Modules.Elements course_element = CourseCacheDatabase.getInstance(this).findElementById(currentElementIdText);
                    if(FeatureFlags.analyticsEnabled){
                        ApiConstants.FA_TITLE_NAME=course_element.getElementname();
                        SMUDEUtils.myEvent(this, "content_epub");
                    }
                }
            }catch (Exception e){
                SMUDEUtils.printStack(e);
            }
            // Back counts the element as fully read: progress is set to 100 in the cache and
            // queued for sync with the community, module and element ids, using 0 for any id that
            // was missing.
            CourseCacheDatabase.getInstance(this).updateProgressMax(100, ""+currentElementIdInt);
            ProgressCalculationUtil.makeSyncAdapterElementProgressCall(this, 100, communityIdInt, moduleIdInt, currentElementIdInt);
            SMUDEUtils.requestSyncAdapter();
        }catch (Exception e){
            SMUDEUtils.printStack(e);
        }
        // With the flag on and a topic id present, the summary cards for that topic open with
        // item_clicked 3 and REORDER_TO_FRONT, so an existing summary screen comes forward; the
        // finish call is only in the else branch.
        if(FeatureFlags.openSummaryOnBack){
            if(courseTopicId!=null){
             // The topic has to be in the cache, since its ids are read without a null check.
             CourseBookResponse.Modules.CourseTopics courseTopics= CourseCacheDatabase.getInstance(this).findCourseTopic(courseTopicId);
                Bundle fragment_bundle = new Bundle();
                fragment_bundle.putString("content_topic_id", courseTopics.getID());
                fragment_bundle.putString("module_id", courseTopics.getModuleID());
                fragment_bundle.putString("community_id", courseTopics.getCommunityID());
                fragment_bundle.putInt("item_clicked", 3);
                Intent intent = new Intent(this, SummaryCardsActivity.class);
                intent.putExtras(fragment_bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }else{
            finish();
        }


    }

    @Override
    public void onDestroy() {
        // Requests one more sync as the reader closes, so progress saved during pauses gets sent.
        SMUDEUtils.requestSyncAdapter();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTimeMillis = System.currentTimeMillis();
        String tot_time_spent = SharedPreferencesUtil.readPreferences(this, "PREF_TOTAL_FOREGROUND_TIME", "0");
        long timePauseLong = Long.parseLong(tot_time_spent);

        // Adds whole seconds since the last resume to the stored total. For example, a resume at
        // 10,000ms, a pause at 72,500ms and a stored 30 give 62,500ms, which truncates to 62s, for
        // a new total of 92.
        long durationMillis = pauseTimeMillis - resumeTimeMillis;
        long durationSeconds = TimeUnit.SECONDS.convert(durationMillis, TimeUnit.MILLISECONDS) + timePauseLong;
        SharedPreferencesUtil.savePreferences(this, "PREF_TOTAL_FOREGROUND_TIME", durationSeconds + "");
        String tot_time_spent_value = SharedPreferencesUtil.readPreferences(this, "PREF_TOTAL_FOREGROUND_TIME", "0");
        long time_spent_value = Long.parseLong(tot_time_spent_value);
        Logger.d("SMUDE","Time Spent--->"+time_spent_value);
        // Time and 100% progress are saved only when an element id arrived in the launch bundle.
        if (elementId != null) {
            CourseCacheDatabase.getInstance(this).saveAndMarkValue(SharedPreferencesUtil.readPreferences(this, "PREF_TOTAL_FOREGROUND_TIME", "0"), String.valueOf(elementId));
            CourseCacheDatabase.getInstance(this).updateProgressMax(100, String.valueOf(elementId));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of a foreground period; the next onPause measures from this moment.
        resumeTimeMillis = System.currentTimeMillis();
    }
}
