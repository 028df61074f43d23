/*
 * Shows a course element's HTML body in a WebView, optionally with a button that opens an attached
 * file in another app, and records how far the learner read. The launch extras supply the body,
 * the attachment path and three numeric ids. initViews loads the body, restores the saved scroll
 * percentage once the page finishes loading, and stores the document and viewport heights in
 * static fields. A gesture listener tracks the deepest scroll offset, and onBackPressed turns
 * these values into a progress percentage that is written to the course cache and pushed with a
 * sync request. The back icon and the arrow buttons go through onBackPressed, while the
 * external-app launcher marks the element complete itself.
 */
package com.evdavia.main.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;
import unnamed.ElementNavigator;
import unnamed.FeatureFlags;
import unnamed.FooterFragment;

/**
 * Implements View.OnClickListener only for the three floating action buttons; every other view
 * gets its own anonymous listener.
 */
public class HtmlAttachmentFullViewActivity extends BaseActivity implements View.OnClickListener {
    public WebView htmlAttachmentFullViewDescription;
    public Button showButton;
    public String fileUrl;
    public String fileName;
    public String contentBody;
    public String moduleIdText, courseIdText, topicIdText;
    /**
     * Numeric forms of the id strings, parsed in extractArguments; progress is stored and synced
     * under topicId.
     */
    public int moduleId = 0, courseId = 0, topicId = 0;
    public LinearLayout footerLayout;
    public ImageView backButton;
    public FrameLayout shareFrame;
    public TextView fileNameView;
    /**
     * Optional course-topic id; when it is null, onBackPressed skips opening the summary-cards
     * screen.
     */
    public String currentTopicId = null;
    /**
     * Records whether the floating action menu is open; toggleFabMenu flips it and sets the child
     * buttons' clickability to match.
     */
    public Boolean fabExpanded = false;
    public FrameLayout fabFrame;
    public FloatingActionButton contentsFab;
    public FloatingActionButton shareFab, mconnectFab;
    public Animation fabOpenAnim;
    public Animation fabCloseAnim;
    public Animation rotateForwardAnim;
    public Animation rotateBackwordAnim;
    public ImageView forwardClick;
    public ImageView backwardClick;
    public GestureDetector gestureDetector;
    /**
     * Deepest document.body.scrollTop seen so far. It only ever grows, and onBackPressed adds the
     * viewport height to it to estimate how much was read.
     */
    public int scrollPosition = 0;
    /**
     * Ensures the scroll-change listener is attached to the WebView only once, on the first scroll
     * gesture.
     */
    private boolean scrollListenerAdded = false;
    /**
     * Static, so these values are shared by every instance of this activity; they are set from the
     * page's scrollHeight and innerHeight after load and read again when progress is computed.
     */
    public static int documentHeight;
    public static int scrollBarHeight;

    /**
     * Reads the element's body, attachment path and ids from the launch extras, then parses the
     * three id strings. Each must be a decimal integer, because Integer.parseInt throws
     * NumberFormatException on anything else, null included. moduleIdText comes from CI_ID_KEY and
     * courseIdText from MODULE_ID_KEY.
     */
    @Override
    public void extractArguments(final Bundle arguments) {
        if (arguments != null) {
            contentBody = arguments.getString("CONTENTBODY");
            fileUrl = arguments.getString("FILE_URL_FOR_Attachment");
            fileName = arguments.getString("File_Name_For_Uri");
            moduleIdText = arguments.getString(AppConstants2.CI_ID_KEY);
            courseIdText = arguments.getString(AppConstants2.MODULE_ID_KEY);
            topicIdText = arguments.getString(AppConstants2.LE_ID_KEY);
            // The topic id is optional; without this key currentTopicId keeps its null default.
            if (arguments.containsKey("current_coursetopic_id")) {
                currentTopicId = arguments.getString("current_coursetopic_id", null);
            }

        }
        moduleId = Integer.parseInt(moduleIdText);
        courseId = Integer.parseInt(courseIdText);
        topicId = Integer.parseInt(topicIdText);
    }
    
    @Override
    public int getDefaultLayout() {
        return R.layout.activity_html_attachment_webview;
    }

    /**
     * Binds the views, loads the menu animations and wires the listeners; initViews relies on the
     * WebView, button and footer references found here.
     */
    @Override
    public void getViewReferences() {
        htmlAttachmentFullViewDescription = (WebView) findViewById(R.id.html_attachment_fullview_description);
        showButton = (Button) findViewById(R.id.html_attacment_fullview_showbutton);
        footerLayout = (LinearLayout) findViewById(R.id.layout_action_footer);
        backButton = (ImageView) findViewById(R.id.back_for_html);
        fileNameView = (TextView) findViewById(R.id.filename_for_html);
        shareFrame = (FrameLayout) findViewById(R.id.imageShare);

        contentsFab = (FloatingActionButton) findViewById(R.id.fabContents);
        mconnectFab = (FloatingActionButton) findViewById(R.id.fabMconnect);
        shareFab = (FloatingActionButton) findViewById(R.id.fabShare);
        fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackwordAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
        contentsFab.setOnClickListener(this);
        mconnectFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);
        fabFrame = (FrameLayout) findViewById(R.id.fl_fab);
        // The detector is fed from dispatchTouchEvent, and its listener attaches the scroll
        // tracker.
        gestureDetector = new GestureDetector(this, gestureListener);
        scrollPosition = 0;

        forwardClick = (ImageView) findViewById(R.id.forwardclick);
        backwardClick = (ImageView) findViewById(R.id.backwardclick);
        if (!FeatureFlags.elementNavigationEnabled) {
            backwardClick.setVisibility(View.GONE);
            forwardClick.setVisibility(View.GONE);
        }

        // onBackPressed runs first, so the current element's progress is saved and this screen
        // finishes. Only then is the next element (TRUE) or the previous one (FALSE) opened
        // relative to topicId.
        forwardClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
                ElementNavigator.openAdjacentElement(HtmlAttachmentFullViewActivity.this, String.valueOf(topicId), Boolean.TRUE);

            }
        });

        backwardClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                ElementNavigator.openAdjacentElement(HtmlAttachmentFullViewActivity.this, String.valueOf(topicId), Boolean.FALSE);
            }
        });

        // Both start hidden. With sharing disabled, the share frame is then switched to INVISIBLE,
        // which keeps its layout space instead of removing it.
        shareFrame.setVisibility(View.GONE);
        fabFrame.setVisibility(View.GONE);

        if (FeatureFlags.shareEnabled) {
            shareFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Looks up the cached course topic for currentTopicId and passes its id,
                    // together with the module and element ids, to build a shareable link.
                    CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(HtmlAttachmentFullViewActivity.this);
                    CourseBookResponse.Modules.CourseTopics currentTopic = cacheDatabase.findCourseTopic(getCurrentTopicId(HtmlAttachmentFullViewActivity.this));
                    SMUDEUtils.shareDynamicUrl(HtmlAttachmentFullViewActivity.this, moduleIdText, currentTopic.getID(), String.valueOf(courseId), currentTopic.getID(), String.valueOf(topicId));
                }
            });
        } else {
            shareFrame.setVisibility(View.INVISIBLE);
        }
        backButton.setOnClickListener(backClickListener);

    }

    /**
     * Configures the WebView and loads the HTML body if one was given. It shows the attachment
     * button only for a usable path. For HTML content, it also installs the page-load hook that
     * restores the reading position.
     */
    @Override
    public void initViews() {
        // JavaScript must be on, because evaluateJavascript is used below to read scrollHeight,
        // innerHeight and scrollTop. File access stays off, since the content is loaded from a
        // string.
        htmlAttachmentFullViewDescription.getSettings().setJavaScriptEnabled(true);
        htmlAttachmentFullViewDescription.getSettings().setDomStorageEnabled(true);
        htmlAttachmentFullViewDescription.getSettings().setAllowUniversalAccessFromFileURLs(false);
        htmlAttachmentFullViewDescription.getSettings().setAllowFileAccessFromFileURLs(false);
        htmlAttachmentFullViewDescription.getSettings().setAllowFileAccess(false);
        fileNameView.setText(fileName);

        if (contentBody != null) {
            // Relative image paths are turned into absolute ones, since the page is given no
            // base URL to resolve them against.
            String finalData = fixImageUrls(contentBody);
            try {
                // An exception while loading is caught and ignored, so the screen still opens,
                // with an empty page.
                htmlAttachmentFullViewDescription.loadDataWithBaseURL(null, finalData, "text/html", "UTF-8", null);
            } catch (Exception e) {
            }
        }

        // The literal string "null" and an empty string are both treated like a missing path.
        // Otherwise the button passes the path to openFile.
        if (fileUrl == null || fileUrl.equals("null") || fileUrl.isEmpty()) {
            showButton.setVisibility(View.GONE);
        } else {
            showButton.setVisibility(View.VISIBLE);
        }
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileWith(HtmlAttachmentFullViewActivity.this,fileUrl);
            }
        });

        if (contentBody != null) {
            htmlAttachmentFullViewDescription.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    // Both callbacks arrive asynchronously after the page loads.
                    // evaluateJavascript returns the result as JSON, which for a number is just
                    // its digits, so parseDouble can read it directly.
                    htmlAttachmentFullViewDescription.evaluateJavascript("document.body.scrollHeight", new ValueCallback<String>() {
                        @Override public void onReceiveValue(final String height) {
                            setLastAccessPoint("");
                            final double currentScrollHeight = Double.parseDouble(height);
                            Logger.d("slm unit", "document  height is " + currentScrollHeight);
                            setDocumentHeight((int) currentScrollHeight);
                            CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(HtmlAttachmentFullViewActivity.this);
                            CourseBookResponse.Modules.Elements element = cacheDatabase.findElementById("" + topicId);
                            setLastAccessPoint(element != null ? element.getLastAccessPoint() : "");
                            float y_axis = 0;
                            // The stored point is a percentage of the document height. For
                            // example, 25 on a 4000-pixel page gives y_axis = 0.25 * 4000 = 1000,
                            // so the page is scrolled to scrollTop 1000. An empty value leaves the
                            // page at the top.
                            if (getLastAccessPoint2() != null && !getLastAccessPoint2().isEmpty()) {
                                y_axis = (float) ((Float.parseFloat(getLastAccessPoint2()) / 100.0f) * currentScrollHeight);
                            }
                            htmlAttachmentFullViewDescription.loadUrl("javascript:document.body.scrollTop =" + Math.round(y_axis), null);
                        }
                    });


                    // window.innerHeight is the visible viewport height. onBackPressed adds it to
                    // the deepest scroll offset so that the last screenful counts as read.
                    htmlAttachmentFullViewDescription.evaluateJavascript("window.innerHeight", new ValueCallback<String>() {
                        @Override public void onReceiveValue(String scrollBarHeight) {
                            double scrollHeight = Double.parseDouble(scrollBarHeight);
                            Logger.d("slm unit", "Scroll bar height is " + scrollHeight);
                            setScrollBarHeight((int) scrollHeight);
                        }
                    });

                }
            });
            //set time spent to 0 at the start of activity
            SharedPreferencesUtil.savePreferences(HtmlAttachmentFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", "0");

            // The footer fragment is placed into the footer layout only for HTML content.
            FooterFragment footerFragment = new FooterFragment();
            replaceFragment(footerFragment, null, footerLayout.getId());

        }
    }

    /**
     * Returns true when the package manager knows the package; a NameNotFoundException means it is
     * not installed.
     */
    public static boolean isPackageInstalled(Context c, String targetPackage) {
        PackageManager pm = c.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reports ApplicationInfo.enabled, which is false for a package the user has disabled. A
     * missing package also yields false, after the exception is logged.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        boolean packageEnabledState = false;

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null) {
                packageEnabledState = info.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SMUDEUtils.printStack(e);
        }

        return packageEnabledState;
    }


    /**
     * Starts the package's launch intent when the package is installed and enabled. Otherwise it
     * shows a short toast saying appName is not installed or not enabled.
     */
    public static void showAppStatus(Context context, String appName, String packageName) {

        if (isPackageInstalled(context, packageName)) {
            if (isPackageEnabled(context, packageName)) {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
            } else {
                Toast.makeText(context, appName + " app is not enabled.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, appName + " app is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves reading progress for topicId, may bring the summary-cards screen forward, and
     * finishes. Non-HTML elements, a zero document height and any synchronous exception are all
     * treated as fully read and record 100.
     */
    @Override
    public void onBackPressed() {

        try {
            if (contentBody == null || contentBody.isEmpty()) {
                CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
                final int currentScore = 100;
                cacheDatabase.updateProgressMax(currentScore, "" + topicId);
                com.evdavia.main.utilities.ProgressCalculationUtil.makeSyncAdapterElementProgressCall(this, currentScore, moduleId, courseId, topicId);
                SMUDEUtils.requestSyncAdapter();
            } else {
                // The scroll offset is read asynchronously, so the calculation below runs later in
                // this callback, not before finish() further down. It uses the static heights and
                // the tracked scrollPosition, and any exception inside it is swallowed.
                htmlAttachmentFullViewDescription.evaluateJavascript("document.body.scrollTop", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String height) {

                        try {
                            final double currentScrollPosition = Double.parseDouble(height);
                            Logger.d("slm unit", "document  height is " + currentScrollPosition);


                            if (getDocumentHeight() > 0) {
                                // currentPercentage is the resume point. The cast applies to
                                // currentScrollPosition before the integer math, so scrollTop 1500
                                // on a 4000-pixel page gives 1500 * 100 / 4000 = 37. newPercentage
                                // is the deepest extent read: with scrollPosition 2000 and
                                // viewport 800 it is 2800 * 100 / 4000 = 70.
                                int currentPercentage = (int) currentScrollPosition * 100 / getDocumentHeight();
                                int newPercentage = ((getScrollPosition(HtmlAttachmentFullViewActivity.this) + getScrollBarHeight()) * 100) / getDocumentHeight();
                                // Once the visible bottom reaches 96% of the page, the resume
                                // point is reset to 0, so a finished element reopens at the top.
                                // In the example, 1500 + 800 = 2300 is below 3840, so 37 is kept.
                                if (Math.round(currentPercentage) > 96 || ((int) currentScrollPosition + getScrollBarHeight() >= 0.96 * getDocumentHeight())) {
                                    currentPercentage = 0;
                                }
                                CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(HtmlAttachmentFullViewActivity.this);
                                // The resume percentage is stored under the topic id key.
                                cacheDatabase.saveKeyValue("" + topicId, String.valueOf(Math.round(currentPercentage)));
                                int currentScrollPositionInt = Math.round(newPercentage);
                                // Progress never goes down: the larger of the stored progress and
                                // newPercentage wins, so stored 50 against 70 gives 70. Anything
                                // above 96 is raised to 100 before updateProgressMax and the sync
                                // call.
                                int newScrollPositionInt = cacheDatabase.getLearningElementProgress("" + topicId);
                                if (currentScrollPositionInt > newScrollPositionInt) {
                                    newScrollPositionInt = currentScrollPositionInt;
                                }
                                int finalProgressPercentage = newScrollPositionInt ;
                                if (newScrollPositionInt > 96) {

                                    finalProgressPercentage = 100;
                                }
                                cacheDatabase.updateProgressMax(Math.round(finalProgressPercentage), "" + topicId);
                                com.evdavia.main.utilities.ProgressCalculationUtil.makeSyncAdapterElementProgressCall(HtmlAttachmentFullViewActivity.this, Math.round(finalProgressPercentage), moduleId, courseId, topicId);
                            } else {
                                // Without a measured document height there is no ratio to compute,
                                // so the element is recorded as complete.
                                CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(HtmlAttachmentFullViewActivity.this);
                                final int currentScore = 100;
                                cacheDatabase.updateProgressMax(currentScore, "" + topicId);
                                com.evdavia.main.utilities.ProgressCalculationUtil.makeSyncAdapterElementProgressCall(HtmlAttachmentFullViewActivity.this, currentScore, moduleId, courseId, topicId);
                            }
                            SMUDEUtils.requestSyncAdapter();
                        } catch (Exception e) {

                        }

                    }
                });
            }
        } catch (Exception e){
            // Reached when the cache lookup or the WebView call throws synchronously. The element
            // is marked 100 and synced, and then the exception is logged.
            CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
            final int currentScore = 100;
            cacheDatabase.updateProgressMax(currentScore, "" + topicId);
            com.evdavia.main.utilities.ProgressCalculationUtil.makeSyncAdapterElementProgressCall(this, currentScore, moduleId, courseId, topicId);
            SMUDEUtils.requestSyncAdapter();
            SMUDEUtils.printStack(e);
        }

        // With summary cards enabled and a topic id present, the summary screen for that topic is
        // brought forward with item_clicked 3. REORDER_TO_FRONT reuses an existing instance of
        // that screen in the task.
        if (FeatureFlags.summaryCardsEnabled) {

            if (currentTopicId != null) {
                CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
                CourseBookResponse.Modules.CourseTopics currentTopic = cacheDatabase.findCourseTopic(currentTopicId);

                Bundle bundle = new Bundle();
                bundle.putString("content_topic_id", currentTopic.getID());
                bundle.putString("module_id", currentTopic.getModuleID());
                bundle.putString("community_id", currentTopic.getCommunityID());
                bundle.putInt("item_clicked", 3);

                final Intent intent = new Intent(this, SummaryCardsActivity.class);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
        // The activity finishes on every path, including after starting the summary screen.
        finish();


    }

    /**
     * Handles only the floating action buttons: contents toggles the menu, share builds a link,
     * and the third launches the external app.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabContents:
                toggleFabMenu();
                break;
            case R.id.fabShare:
                try {

                    // This share path reads currentTopicId directly, while the share frame reads
                    // it through getCurrentTopicId. Any exception is logged, and the click then
                    // does nothing.
                    if (FeatureFlags.shareEnabled) {
                        CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
                        CourseBookResponse.Modules.CourseTopics currentTopic = cacheDatabase.findCourseTopic(currentTopicId);
                        SMUDEUtils.shareDynamicUrl(HtmlAttachmentFullViewActivity.this, moduleIdText, currentTopic.getID(), String.valueOf(courseId), currentTopic.getID(), String.valueOf(topicId));

                    }
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
                break;
            case R.id.fabMconnect:
                launchMConnect();
                break;
        }
    }

    /**
     * Marks the element complete and requests a sync before handing off to the external app, so
     * leaving for that app counts as having read this element. A failure here is logged, and the
     * launch still goes ahead.
     */
    public final void launchMConnect() {
        try {
            CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
            final int currentScore = 100;
            cacheDatabase.updateProgressMax(currentScore, "" + topicId);
            com.evdavia.main.utilities.ProgressCalculationUtil.makeSyncAdapterElementProgressCall(this, currentScore, moduleId, courseId, topicId);
            SMUDEUtils.requestSyncAdapter();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }

        showAppStatus(this, "MConnect", "com.hdfclife.geofencing");
    }

    /**
     * Closing rotates the contents button back, plays the close animation on both child buttons
     * and makes them unclickable; opening does the reverse.
     */
    public final void toggleFabMenu() {
        if (fabExpanded) {
            contentsFab.startAnimation(rotateBackwordAnim);
            mconnectFab.startAnimation(fabCloseAnim);
            shareFab.startAnimation(fabCloseAnim);
            mconnectFab.setClickable(false);
            shareFab.setClickable(false);

            fabExpanded = false;
        } else {
            contentsFab.startAnimation(rotateForwardAnim);
            mconnectFab.startAnimation(fabOpenAnim);
            shareFab.startAnimation(fabOpenAnim);
            mconnectFab.setClickable(true);
            shareFab.setClickable(true);

            fabExpanded = true;
        }

    }

    /**
     * Parses the body with Jsoup and prefixes each img src that does not already contain the fixed
     * site prefix, so img/a.png becomes the prefix followed by img/a.png. The result is the whole
     * re-serialised document, with html, head and body elements added by the parser where they
     * were missing.
     */
    public final String fixImageUrls(String contentBody) {
        Document doc = Jsoup.parse(contentBody);
        Elements imgElements = doc.select("img[src]");
        for (Element imgElement : imgElements) {
            String imgSrc = imgElement.attr("src");
            if (!imgSrc.contains("https://learning.example/"))
                imgElement.attr("src", "https://learning.example/" + imgSrc);
        }

        return doc.toString();
    }

    /**
     * Used by the toolbar back icon; it routes through onBackPressed so that progress is saved.
     */
    public final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();

        }
    };


    public static String getCurrentTopicId(HtmlAttachmentFullViewActivity htmlAttachmentFullViewActivity) {

        return htmlAttachmentFullViewActivity.currentTopicId;

    }




    /**
     * These heights live on the class rather than the instance, so onBackPressed uses whatever
     * page any instance measured last.
     */
    public static int getDocumentHeight() {
        return documentHeight;
    }

    public static int setDocumentHeight(int height) {
        documentHeight = height;
        return height;
    }


    //get and set scrollposition
    public static int getScrollPosition(HtmlAttachmentFullViewActivity htmlAttachmentFullViewActivity) {
        return htmlAttachmentFullViewActivity.scrollPosition;
    }

    public static int setScrollPosition(HtmlAttachmentFullViewActivity htmlAttachmentFullViewActivity, int position) {
        htmlAttachmentFullViewActivity.scrollPosition = position;
        return position;
    }

    public static int getScrollBarHeight() {
        return scrollBarHeight;
    }

    public static int setScrollBarHeight(int height) {
        scrollBarHeight = height;
        return height;
    }

    /**
     * onDown and onScroll both return false, so the detector never consumes input. onScroll only
     * serves to attach the scroll-change listener the first time the user drags.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {


        @Override
        public boolean onDown(MotionEvent e) {

            return false;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {

            if (scrollListenerAdded) {
                return false;
            }
            scrollListenerAdded = true;
            // From then on, each scroll change queries scrollTop and keeps the maximum, so
            // scrollPosition holds the deepest point reached even after scrolling back up: 1200
            // followed by 900 leaves 1200.
            htmlAttachmentFullViewDescription.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    htmlAttachmentFullViewDescription.evaluateJavascript("document.body.scrollTop", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String height) {

                            final double currentScroll = Double.parseDouble(height);
                            Logger.d("slm Unit", "present scroll position" + currentScroll);

                            if (getScrollPosition(HtmlAttachmentFullViewActivity.this) < currentScroll) {
                                setScrollPosition(HtmlAttachmentFullViewActivity.this, (int) currentScroll);
                            }

                        }
                    });

                }
            });


            return false;
        }


    };

    /**
     * Lets the view hierarchy handle the event first, then feeds it to the gesture detector. The
     * method returns the detector's result and discards the one from super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }


    /**
     * Static holder for the saved resume percentage as text. It is set from the cached element
     * after the page loads and read back to compute the restore offset.
     */
    public static String lastAccessPoint = "";

    public static String getLastAccessPoint2() {
        return lastAccessPoint;
    }

    public static String setLastAccessPoint(String x) {
        lastAccessPoint = x;
        return x;
    }

    /**
     * Static entry point used by the attachment button; it delegates to the instance method.
     */
    public static void openFileWith(HtmlAttachmentFullViewActivity htmlAttachmentFullViewActivity,String filePath) {

        htmlAttachmentFullViewActivity.openFile(filePath);

    }

    /**
     * Builds a file Uri from the path and starts an ACTION_VIEW intent. Archives are sent without
     * a MIME type, and other files get one chosen by a substring match on the path.
     */
    public final void openFile(String filePath) {


        try {
            Log.d("StudyMaterialRV", "path :: " + filePath);
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);

            if (uri.toString().contains(".zip") || uri.toString().contains(".rar")) {
                Intent target = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(target);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // The checks are substring matches in this order, so .pptx already matches .ppt
                // and .docx already matches .doc. A path with none of the listed extensions leaves
                // the intent without data or type.
                if (uri.toString().contains(".ppt") || uri.toString().contains(".pptx")) {
                    // Powerpoint file
                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                } else if (uri.toString().contains(".doc") || uri.toString().contains(".docx")) {
                    // Word document
                    intent.setDataAndType(uri, "application/msword");
                } else if (uri.toString().contains(".xls") || uri.toString().contains(".xlsx")) {
                    // Excel file
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                } else if (uri.toString().contains(".txt")) {
                    // text file
                    intent.setDataAndType(uri, "text/plain");

                } else if (uri.toString().contains(".pdf")) {
                    // PDF file
                    intent.setDataAndType(uri, "application/pdf");
                } else if (uri.toString().contains(".rtf")) {
                    // RTF file
                    intent.setDataAndType(uri, "application/rtf");
                }

                try {
                    // resolveActivity returns null when no installed app handles the intent, and
                    // then only a log line is written.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Log.d("", "No Intent available to handle action");
                    }
                } catch (Exception exception) {
                    SMUDEUtils.printStack(exception);
                }


            }


        } catch (Exception e) {
            // If building the Uri or starting the archive viewer throws, the fileUrl field, not
            // the filePath argument, is parsed as a Uri and offered to ACTION_VIEW instead.
            Log.d("went to exception", ">>>>");
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(fileUrl)));
            } catch (Exception exception) {
                SMUDEUtils.printStack(exception);
            }
        }
    }


}
