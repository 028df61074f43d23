/*
 * Shows a downloaded HTML learning package full screen in a WebView, decrypting each package page,
 * script or stylesheet as the WebView requests it. When a page finishes loading, the last reading
 * position is read from the course cache and the page is scrolled back to it. Back navigation and
 * the external-app button both turn the current scroll offset into a percentage, store it locally
 * and hand it to the sync adapter. Page and window heights and the deepest flung offset are kept
 * in static fields shared by all instances. These fields are filled asynchronously by JavaScript
 * callbacks, so progress is only computed once they hold a positive page height. The pause and
 * resume hooks add foreground time to a shared preference.
 */
package com.evdavia.main.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;
import unnamed.CryptoKeys;

/**
 * Screen lifecycle hooks (extractArguments, getViewReferences, initViews) come from BaseActivity.
 * initViews reads views that getViewReferences assigns, and ids that extractArguments parses.
 */
public class HtmlPackageFullViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Guards onPageFinished so the position restore runs only once. Reset to false in initViews
     * and onBackPressed.
     */
    public boolean pageLoaded = false;
    public String elementId = null;
    public TextView filenameView;

    public WebView webView;
    public ImageView backButton;
    public FrameLayout shareFrame;
    public String contentBody, elementName;
    /**
     * Millisecond wall-clock stamps; onPause subtracts resumeTime from pauseTime to get the length
     * of one foreground stretch.
     */
    public long pauseTime = 0L, resumeTime = 0L;
    public FloatingActionButton contentsFab, shareFab, mConnectFab;
    public FrameLayout fabContainer;

    /**
     * Tracks which animation pair toggleFabMenu plays next; starts closed.
     */
    public Boolean fabMenuOpen = false;

    public Animation fabOpenAnim, rotateForwardAnim,
            fabCloseAnim, rotateBackwardAnim;
    public GestureDetector gestureDetector;
    /**
     * Static, so the last measured heights survive across instances and are visible to every
     * callback. They stay 0 until the load-time JavaScript callbacks report, and progress is
     * skipped while scrollHeight is 0.
     */
    public static int windowHeight, scrollHeight;
    public static float lastScrollPixel;
    /**
     * Largest window.scrollY seen on a fling since the last page load, in CSS pixels. Progress
     * uses it when the current offset is smaller, so scrolling back up does not lower the reading
     * position.
     */
    public static int maxScrollY;
    public String courseId;
    public String batchId;
    public String contentId;
    public String sequenceId;
    public String topicId;
    /**
     * Parsed from the sequence id; used as the string key for per-element progress in the course
     * cache.
     */
    public int progressIndex = 0;
    /**
     * Saved position as a percentage string of page height, or null when the element is not
     * cached.
     */
    public static String lastAccessPoint;
    /**
     * Suffixes checked case-sensitively by hasHtmlExtension; only URLs ending in one of these are
     * candidates for decryption.
     */
    public static final String[] htmlExtensions = new String[]{".htm", ".html", ".js", ".css"};


    /**
     * The super call still delivers every event to the views, so the WebView scrolls normally. The
     * gesture detector sees the same stream only to record fling offsets, and its result becomes
     * the return value.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void extractArguments(Bundle bundle) {
        // A null bundle leaves every id null. Later Integer.parseInt calls on them then throw,
        // inside the try blocks of the progress code.
        if (bundle != null) {
            contentBody = bundle.getString("CONTENTBODY");
            elementName = bundle.getString("ElementName", "HTML Package");
            if (bundle.containsKey("ElementID"))
                elementId = bundle.getString("ElementID", null);

            courseId = bundle.getString(AppConstants2.CI_ID_KEY);
            batchId = bundle.getString(AppConstants2.MODULE_ID_KEY);
            sequenceId = bundle.getString(AppConstants2.LE_ID_KEY);
            topicId = bundle.getString("topicid");
            contentId = bundle.getString("contentid");
            // Parsed results are discarded; a missing or non-numeric course or module id throws
            // NumberFormatException here, before any view is set up.
            Integer.parseInt(courseId);
            Integer.parseInt(batchId);
            // The sequence id doubles as the progress key, so it must be an integer string.
            progressIndex = Integer.parseInt(sequenceId);

        }
    }

    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.html_package_webview;
    }

    @Override
    public void getViewReferences() {
        // Clears the accumulated foreground-time counter to 0 for this viewing session. onPause
        // adds to this counter.
        SharedPreferencesUtil.savePreferences(HtmlPackageFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", "0");
        webView = (WebView) findViewById(R.id.html_attachment_fullview_description);
        backButton = (ImageView) findViewById(R.id.back_for_html);
        filenameView = (TextView) findViewById(R.id.filename_for_html);
        // initialise listeners
        backButton.setOnClickListener(backClickListener);
        shareFrame = findViewById(R.id.imageShare);

        // Feeds gestureListener from dispatchTouchEvent, which is what keeps maxScrollY current.
        gestureDetector = new GestureDetector(this, gestureListener);

        contentsFab = findViewById(R.id.fabContents);
        mConnectFab = findViewById(R.id.fabMconnect);
        shareFab = findViewById(R.id.fabShare);

        fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
        // All three buttons route through this activity's onClick, which switches on the view id.
        contentsFab.setOnClickListener(this);
        mConnectFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);

        fabContainer = findViewById(R.id.fl_fab);
        shareFrame.setVisibility(View.VISIBLE);
        // The whole FAB menu container starts hidden; only the share frame is shown.
        fabContainer.setVisibility(View.GONE);

        if (AppConfig.shareEnabled) {
            shareFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SMUDEUtils.shareDynamicUrl(HtmlPackageFullViewActivity.this, courseId, contentId, batchId, topicId, sequenceId);
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the frame still takes its space in the toolbar
            // layout.
            shareFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flips the menu between open and closed using the matching animation pair. Clickability is
     * set with the animation so the two secondary buttons ignore taps while they are closed.
     */
    public final void toggleFabMenu() {

        if (!fabMenuOpen) {
            //Check if fab menu is closed
            contentsFab.startAnimation(rotateForwardAnim);
            mConnectFab.startAnimation(fabOpenAnim);
            shareFab.startAnimation(fabOpenAnim);
            mConnectFab.setClickable(true);
            shareFab.setClickable(true);
            fabMenuOpen = true;
        } else {
            //If fab menu is open
            contentsFab.startAnimation(rotateBackwardAnim);
            mConnectFab.startAnimation(fabCloseAnim);
            shareFab.startAnimation(fabCloseAnim);
            mConnectFab.setClickable(false);
            shareFab.setClickable(false);
            fabMenuOpen = false;
        }
    }

    @Override
    public void initViews() {
        pageLoaded = false;
        filenameView.setText(elementName);
        // Records this element in the recent-activity list with its display name and today's date
        // each time the screen is built.
        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).insertRecentActivity(elementName, "", SMUDEUtils.getCurrentDate());

        Log.e("HtmlPackage", "htmlContent :: " + contentBody);
        SharedPreferencesUtil.savePreferences(HtmlPackageFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", "0");
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Package pages load from local files; their sub-resources then pass through
            // shouldInterceptRequest below.
            webView.loadUrl("file://" + contentBody, null);

            // Always returns false so touches are never consumed here and the WebView keeps its
            // own scrolling; the switch only logs.
            webView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;

                        case MotionEvent.ACTION_UP:
                            Log.d("scroll is stopped", "2");

                            break;

                        case MotionEvent.ACTION_SCROLL:
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            Log.d("scroll is stopped", "3");

                            break;

                    }

                    return false;
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    // Everything below is asynchronous: each evaluateJavascript callback arrives
                    // later on the UI thread, in no guaranteed relation to user input.
                    if (!pageLoaded) {
                        pageLoaded = true;

                        // A new page starts with no fling history.
                        maxScrollY = 0;
                        CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this).findElementById(sequenceId);
                        lastAccessPoint = element != null ? element.getLastAccessPoint() : null;
                        String js = "document.body.scrollHeight";
                        view.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String height) {
                                // evaluateJavascript hands back a JSON value; a plain number
                                // parses directly.
                                double value = Double.parseDouble(height);
                                Logger.d("HtmlPackageFullViewActivity", "Scroll height " + value);
                                scrollHeight = (int) value;
                                // restore the last read position, stored as a percentage of the page height
                                if (lastAccessPoint != null) {
                                    // Turns the stored percentage back into pixels. For example
                                    // "25" on a 4000-pixel page gives 0.25 * 4000 = 1000, so the
                                    // body is scrolled to 1000.
                                    lastScrollPixel = (float) ((Float.parseFloat(lastAccessPoint) / 100 * value));
                                    Log.d("last in pixel value", String.valueOf(lastScrollPixel));

                                } else
                                    lastScrollPixel = 0;
                                // Runs even when nothing is stored, scrolling to the top (0).
                                webView.loadUrl("javascript:document.body.scrollTop =" + Math.round(lastScrollPixel), null);
                            }
                        });

                        js = "window.innerHeight";
                        view.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String windowheight) {
                                double value = Double.parseDouble(windowheight);
                                Logger.d("HtmlPackageFullViewActivity", "Scroll bar height is " + value);
                                windowHeight = (int) value;
                            }
                        });

                        // The result is ignored; maxScrollY is updated only by onFling.
                        js = "window.scrollY";
                        view.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });

                    }
                }

                // WebView calls this off the UI thread for every sub-resource. A non-null response
                // replaces the network or file load; returning the super result lets the WebView
                // load the resource itself.
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    try {
                        String url = request.getUrl().toString();
                        if (hasHtmlExtension(url)) {
                            // Matches by substring, so any URL containing "content" qualifies.
                            // buildPackageResponse then cuts at "html/package/"; if that marker is
                            // missing, substring(-1) throws, the outer catch logs, and the default
                            // load is used.
                            if (url.contains("cache/html/package/") || url.contains("content")) {
                                try {
                                    return buildPackageResponse(url);
                                } catch (IOException | URISyntaxException e) {
                                    SMUDEUtils.printStack(e);
                                }
                            }
                        }
                        return super.shouldInterceptRequest(view, request);
                    } catch (Exception e) {
                        Logger.d("SMUDE", "This HTML can't be played!");
                        return super.shouldInterceptRequest(view, request);
                    }
                }
            });
        } catch (Exception e) {
            Logger.d("SMUDE", "This HTML can't be played!");

        }
    }

    /**
     * Both branches below end in super.onBackPressed, so the activity closes even when the
     * JavaScript callback has not yet run. The callback uses only static heights and the cache
     * database, not views.
     */
    @Override
    public void onBackPressed() {
        try {
            //JS Code --- Start
            String js = "document.body.scrollTop";
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // Worked example: scrollHeight 2000, windowHeight 500, scrollY 700, maxScrollY
                    // 900. Then scrollTop is 900, currentPosition 1400, lastProgress 70 and
                    // progress 35.
                    double scrollY = Double.parseDouble(value);
                    Logger.d("HtmlPackageFullViewActivity", "Scroll Top " + scrollY);
                    int currentPosition = 0, scrollTop = 0;
                    if (scrollY < maxScrollY)
                        scrollTop = maxScrollY;
                    else
                        scrollTop = (int) scrollY;
                    currentPosition = scrollTop + windowHeight;
                    int maxYposition = scrollHeight;
                    // A zero page height would divide by zero, so nothing is saved or synced until
                    // the load-time callback has reported.
                    if (scrollHeight > 0) {
                        float progress = (float) (scrollY * 100) / (maxYposition);
                        float lastProgress = (float) (currentPosition * 100) / (maxYposition);
                        Log.d("Html progress is:", String.valueOf(lastProgress));
                        int savedProgress = CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this).getLearningElementProgress(progressIndex + "");
                        int latestProgress= Math.round(lastProgress);
                        // Keeps the furthest progress ever reached: a stored 80 stays 80 when the
                        // current view gives 70. The value is then capped at 100.
                        if (latestProgress > savedProgress)
                            savedProgress = Math.round(lastProgress);
                        int finalProgress = 0;
                        if (savedProgress > 100)
                            finalProgress = 100;
                        else
                            finalProgress = savedProgress;
                        CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this.getApplicationContext()).saveKeyValue(progressIndex + "", Math.round(progress) + "");
                        // Only an exact bottom match stores "0" as the resume offset; otherwise
                        // the scroll percentage, 35 in the example, is kept for the next visit.
                        if (scrollY + windowHeight == scrollHeight) {
                            CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this).saveKeyValue(progressIndex + "", "0");
                        } else
                            CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this).saveKeyValue(progressIndex + "", Math.round(progress) + "");
                        // finalProgress, 70 in the example, is what the sync adapter uploads for
                        // this course, module and sequence.
                        CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this).updateProgressMax(finalProgress,sequenceId);

                        ProgressCalculationUtil.makeSyncAdapterElementProgressCall(HtmlPackageFullViewActivity.this, finalProgress, Integer.parseInt(courseId), Integer.parseInt(batchId), Integer.parseInt(sequenceId));
                        SMUDEUtils.requestSyncAdapter();
                    }
                }
            });
            //JS Code --- End
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        pageLoaded = false;
        if (AppConfig.analyticsEnabled) {
            ApiConstants.FA_TITLE_NAME = elementName;
            SMUDEUtils.myEvent(this, "content_HTML Package");
        }

        // A pending error flag sends the user to the home screen with CLEAR_TOP and clears the
        // flag. Normal back handling then runs as well.
        if (AppConstants2.errorFlag) {
            Intent intent = new Intent(HtmlPackageFullViewActivity.this, HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppConstants2.errorFlag = false;
            startActivity(intent);
            finish();
        }


        super.onBackPressed();
        finish();
    }


    public final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Only onFling acts; onScroll logs and returns false so scrolling is left to the WebView.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            Log.d("current positiom", String.valueOf(Math.round(webView.getTop())));
            Log.d("y value", String.valueOf(distanceY));


            return false;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


            Log.v("fling", "Flinged.");
            String js="window.scrollY";
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // Keeps the running maximum of window.scrollY across flings, e.g. flings
                    // ending at 400, 900 and 600 leave maxScrollY at 900.
                    double scrollTop = Double.parseDouble(value);
                    Logger.d("HtmlPackageFullViewActivity", "Scroll value is" + scrollTop);
                    if(maxScrollY<scrollTop){
                        maxScrollY= (int) scrollTop;

                    }
                }
            });

            // Returning true marks the fling handled. dispatchTouchEvent already passed the event
            // on, so the WebView still scrolls.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers teardown before getViewReferences assigned the WebView. A sync is
        // requested on every destroy so saved progress gets uploaded.
        if (null != webView) {
            webView.destroy();
        }

        SMUDEUtils.requestSyncAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            // pauseTimers is global to all WebViews in the process; onResume resumes them.
            webView.pauseTimers();
        }
        pauseTime = System.currentTimeMillis();
        // Adds the elapsed milliseconds to the stored counter. For example, a stored 0 and a 5000
        // ms stretch give timeSpent 5000, and 5 seconds plus 0 is written back.
        long timeSpent = Long.parseLong(SharedPreferencesUtil.readPreferences(HtmlPackageFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", "0")) + ((pauseTime - resumeTime));
        SharedPreferencesUtil.savePreferences(HtmlPackageFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", (TimeUnit.SECONDS.convert(timeSpent, TimeUnit.MILLISECONDS) + Long.parseLong(SharedPreferencesUtil.readPreferences(HtmlPackageFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", "0"))) + "");
        Logger.d("SMUDE", "Time Spent--->" + Long.parseLong(SharedPreferencesUtil.readPreferences(HtmlPackageFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", "0")));
        // Only elements opened with an ElementID get time credit. They are also marked at 100
        // progress on every pause, whatever the scroll position.
        if (elementId != null) {
            CourseCacheDatabase.getInstance(this).saveAndMarkValue(SharedPreferencesUtil.readPreferences(HtmlPackageFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", "0"), elementId + "");
            CourseCacheDatabase.getInstance(this).updateProgressMax(100, elementId + "");
      }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.resumeTimers();

        resumeTime = System.currentTimeMillis();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }


    /**
     * Always labels the body UTF-8; a null stream gives a response with no body.
     */
    public final WebResourceResponse createResponse(InputStream in, String mime) {
        return new WebResourceResponse(mime, "UTF-8", in);
    }


    public final WebResourceResponse buildPackageResponse(String url2) throws IOException, URISyntaxException {
        Logger.d("SMUDE", "URL recieved:" + url2);

        // Only %20 is decoded; other percent escapes stay in the path and would not match a real
        // file name.
        url2 = url2.replace("%20", " ");
        // Keeps the package-relative part, e.g. ".../cache/html/package/a/index.html" becomes
        // "html/package/a/index.html".
        url2 = url2.substring(url2.indexOf("html/package/"), url2.length());
        Logger.d("SMUDE", "Truncated path:" + url2);
        // Resolves under the app's external files directory, in a subfolder named after the system
        // download-cache path. A missing file is only logged; opening it below throws IOException
        // and returns null.
        File file = new File(this.getExternalFilesDir(Environment.getDownloadCacheDirectory() + "") + "/" + url2);
        if (file.exists())
            Logger.d("SMUDE", "File exists :" + file.getAbsolutePath());
        else
            Logger.d("SMUDE", "File doesn't exists :" + file.getAbsolutePath());
        String contentType = null;
        InputStream in = null;

        try {

            URL path = new URL("file://" + file.getAbsolutePath());
            // The file URL connection guesses the MIME type from the file name; an unknown suffix
            // gives null.
            contentType = path.openConnection().getContentType();
            // the package file holds Base64 text of the app's AES cipher (CryptoKeys.KEY as key and IV)
            FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            // readLine drops line breaks, which is harmless because the Base64 decoder needs only
            // the joined characters.
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }
            bufferedReader.close();
            byte[] results = Base64.decode(stringBuilder.toString(), Base64.DEFAULT);
            try {
                SecretKeySpec skeySpec = new SecretKeySpec(CryptoKeys.KEY.getBytes("UTF-8"), "AES");

                Cipher cipher = null;
                // CBC with PKCS5 padding; doFinal throws on a wrong key or a corrupted length,
                // which the catch below absorbs.
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(CryptoKeys.KEY.getBytes("UTF-8"));
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                outputStream.write(cipher.doFinal(results));
                ByteArrayInputStream test = new ByteArrayInputStream(outputStream.toByteArray());
                in = test;

            } catch (Exception e) {
                // a file that cannot be decrypted is served without a body
            }

        } catch (IOException e) {
            // Null tells WebView to load the URL itself.
            return null;
        }
        return createResponse(in, contentType);
    }

    /**
     * Exact suffix test: "page.html" matches, but "page.HTML" and "page.html?x=1" do not.
     */
    public final boolean hasHtmlExtension(String s) {
        for (String e : htmlExtensions) {
            if (s.endsWith(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles only the three FAB ids; other views registered elsewhere with this listener are
     * ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fabContents:
                toggleFabMenu();
                break;
            case R.id.fabMconnect:
                launchMConnect();

                break;
            case R.id.fabShare:
                // Checked again here because the share button is wired regardless of the flag.
                if (AppConfig.shareEnabled) {
                    SMUDEUtils.shareDynamicUrl(this, courseId, contentId, batchId, topicId, sequenceId);
                }
                break;
        }
    }

    /**
     * Saves progress with the same steps as onBackPressed, then opens the external app. The save
     * finishes asynchronously, possibly after the other app is in front.
     */
    public final void launchMConnect() {
        try {
            //JS Code --- Start
            String js = "document.body.scrollTop";
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    double scrollY = Double.parseDouble(value);
                    Logger.d("HtmlPackageFullViewActivity", "Scroll Top " + scrollY);
                    int currentPosition = 0, scrollTop = 0;
                    if (scrollY < maxScrollY)
                        scrollTop = maxScrollY;
                    else
                        scrollTop = (int) scrollY;
                    currentPosition = scrollTop + windowHeight;
                    int maxYposition = scrollHeight;
                    if (scrollHeight > 0) {
                        float progress = (float) (scrollY * 100) / (maxYposition);
                        float lastProgress = (float) (currentPosition * 100) / (maxYposition);
                        Log.d("Html progress is:", String.valueOf(lastProgress));
                        int savedProgress = CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this).getLearningElementProgress(progressIndex + "");
                        int finalProgress = 0;
                        int latestProgress= Math.round(lastProgress);
                        if (latestProgress > savedProgress)
                            savedProgress = Math.round(lastProgress);
                        if (savedProgress > 100)
                            finalProgress = 100;
                        else
                            finalProgress = savedProgress;
                        CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this.getApplicationContext()).saveKeyValue(progressIndex + "", Math.round(progress) + "");
                        if (scrollY + windowHeight == scrollHeight) {
                            CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this).saveKeyValue(progressIndex + "", "0");
                        } else
                            CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this).saveKeyValue(progressIndex + "", Math.round(progress) + "");
                        CourseCacheDatabase.getInstance(HtmlPackageFullViewActivity.this).updateProgressMax(finalProgress,sequenceId);

                        ProgressCalculationUtil.makeSyncAdapterElementProgressCall(HtmlPackageFullViewActivity.this, finalProgress, Integer.parseInt(courseId), Integer.parseInt(batchId), Integer.parseInt(sequenceId));
                        SMUDEUtils.requestSyncAdapter();


                    }
                }
            });
            //JS Code --- End
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        launchApp( this,"MConnect","com.hdfclife.geofencing");
    }


    /**
     * Reports false both for a disabled app and for a package that is not found.
     */
    public static boolean isAppEnabled(Context context, String pkgName) {
        boolean appStatus = false;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(pkgName, 0);
            if (ai != null) {
                appStatus = ai.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SMUDEUtils.printStack(e);
        }
        return appStatus;
    }

    /**
     * Looks up package info only to test presence; NameNotFoundException means not installed.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks installed, then enabled, before asking for the launch intent; each failure shows a
     * short toast naming AppName instead.
     */
    public static void launchApp(Context context, String AppName, String APP_PACKAGE_NAME){



        if(isAppInstalled(context,APP_PACKAGE_NAME)) {
            if(isAppEnabled(context,APP_PACKAGE_NAME))  {

                PackageManager manager = context.getPackageManager();

                Intent openApp = manager.getLaunchIntentForPackage(APP_PACKAGE_NAME);

                context.startActivity(openApp);


            }


            else {

                Toast.makeText(context,AppName+" app is not enabled.",Toast.LENGTH_SHORT).show();

            }


        }else{

            Toast.makeText(context,AppName+" app is not installed.",Toast.LENGTH_SHORT).show();

        }
    }


}
