/*
 * Shows one image study item in a WebView and tracks how far the learner has scrolled through it.
 * fetchContentFile asks the REST API for a file path keyed by the login name and content id, then
 * loads that path into the WebView. When the page finishes, script callbacks fill the static
 * scrollHeight and viewportHeight and scroll back to the saved position. Flings raise the static
 * scrollPosition, and syncProgress and onBackPressed turn these three values into a percentage
 * that is stored in the course cache database and handed to the sync adapter. onPause and onResume
 * add foreground seconds to a preference counter that initViews resets to zero.
 */
package com.evdavia.main.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ValueCallback;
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
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.concurrent.TimeUnit;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;

/**
 * Registered as the click listener of the three floating action buttons, so onClick tells them
 * apart by view id.
 */
public class ImageStudyMaterialActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public ImageView closeButton;
    public TextView courseNameView;
    public WebView webView;
    public String elementName;
    /**
     * Stays null unless the launching extras carry a course topic id; onBackPressed opens summary
     * cards only when it is set.
     */
    public String v_courseTopicId = null;

    /**
     * These three ints are parsed from the same extras that also fill sectionId, topicId and
     * elementId as raw strings.
     */
    public int contentType = 0;
    public int moduleId = 0;
    public int itemType = 0;
    public String courseId;
    public String filePath;
    public String contentId;
    public ProgressDialog progressDialog;
    public String elementId;
    public String topicId;
    public String sectionId;

    public FloatingActionButton contentsFab, shareFab, mconnectFab;
    public FrameLayout fabLayout;
    public FrameLayout shareLayout;
    public Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;
    /**
     * Pixel offset restored after load, derived from the saved percentage and the page height.
     */
    public static float lastAccessPixel;

    /**
     * These are static, so they are shared by every instance of this activity and outlive it;
     * onPageFinished resets scrollPosition for each page.
     */
    public static String lastAccessPoint;
    /**
     * scrollPosition is the furthest window.scrollY seen on a fling; viewportHeight and
     * scrollHeight stay 0 until the onPageFinished script callbacks return, and the progress code
     * skips all work while scrollHeight is 0.
     */
    public static int scrollPosition = 0, viewportHeight, scrollHeight;
    /**
     * Wall-clock milliseconds; onPause subtracts resumedAt from pausedAt to get the time spent in
     * the foreground.
     */
    public long pausedAt = 0, resumedAt = 0;

    public Boolean fabMenuOpen = false;
    public GestureDetector gestureDetector;
    public GestureDetector.OnGestureListener gestureListener;

    static {
        new DecelerateInterpolator();
    }

    /**
     * Static accessors take the instance as an argument; the anonymous callbacks below read the
     * activity's fields through them.
     */
    public static int getContentType(ImageStudyMaterialActivity i_context) {
        return i_context.contentType;
    }

    public static String getContentId(ImageStudyMaterialActivity i_context) {
        return i_context.contentId;
    }

    public static int getModuleId(ImageStudyMaterialActivity i_context) {
        return i_context.moduleId;
    }

    public static String getCourseId(ImageStudyMaterialActivity i_context) {
        return i_context.courseId;
    }

    public static int getItemType(ImageStudyMaterialActivity i_context) {
        return i_context.itemType;
    }

    public static WebView getWebView(ImageStudyMaterialActivity i_context) {
        return i_context.webView;
    }

    public static String getFilePath(ImageStudyMaterialActivity i_context) {
        return i_context.filePath;
    }

    /**
     * Stores the path and returns it, so the caller can use the new value directly.
     */
    public static String setFilePath(ImageStudyMaterialActivity i_context, String i_filePath) {
        i_context.filePath = i_filePath;
        return i_context.filePath;
    }

    /**
     * Starts a whole new request, which shows the progress dialog again.
     */
    public static void retryFetchContent(ImageStudyMaterialActivity i_context) {
        i_context.fetchContentFile();
    }

    /**
     * The gesture listener is built here so it already exists when getViewReferences creates the
     * GestureDetector around it.
     */
    public ImageStudyMaterialActivity() {

        gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent i_e) {
                // Returning false does not hold back the touch, because dispatchTouchEvent has
                // already passed it to the views through super.
                return false;
            }

            @Override
            public boolean onFling(MotionEvent i_e1, MotionEvent i_e2, final float velocityX, final float velocityY) {
                Log.v("fling", "Flinged.");
                // The scroll offset comes back asynchronously, so the value is only recorded once
                // the callback runs.
                WebView l_contentWebView = ImageStudyMaterialActivity.this.getWebView(ImageStudyMaterialActivity.this);
                // Remember the furthest scroll position reached
                l_contentWebView.evaluateJavascript("window.scrollY",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // The script result is a number in text form, such as "1200" or
                                // "1200.5". Only a larger value replaces scrollPosition: after
                                // flings at 800 and then 600, it stays at 800.
                                double l_scrollHeight = Double.parseDouble(s.toString());
                                Logger.d("HtmlPackageFullViewActivity", "Scroll value is" + l_scrollHeight);
                                if (l_scrollHeight > scrollPosition) {
                                    scrollPosition = (int) l_scrollHeight;
                                    Log.d("present scroll position", "" + scrollPosition);
                                }
                            }
                        }
                );
                // True marks the fling as handled, and dispatchTouchEvent returns that result.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent i_e1, MotionEvent i_e2, float distanceX, float distanceY) {
                Log.d("current positiom", String.valueOf(Math.round(getWebView(ImageStudyMaterialActivity.this).getTop())));
                Log.d("y value", String.valueOf(distanceY));
                return false;
            }
        };
    }

    /**
     * A NameNotFoundException from the package lookup means the package is absent, so the result
     * is false.
     */
    public static boolean isAppInstalled(Context i_context, String i_packageName) {
        PackageManager l_packageManager = i_context.getPackageManager();
        boolean l_isAppInstalled = false;
        try {
            l_packageManager.getPackageInfo(i_packageName, PackageManager.GET_ACTIVITIES);
            l_isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            l_isAppInstalled = false;
        }
        return l_isAppInstalled;
    }

    /**
     * The result is false if the package is not found or comes back with no ApplicationInfo;
     * otherwise it is the package's enabled flag.
     */
    public static boolean isAppEnabled(Context i_context, String i_packageName) {
        boolean l_appStatus = false;
        try {
            ApplicationInfo l_appInfo = i_context
                    .getPackageManager()
                    .getApplicationInfo(i_packageName, 0);
            if (l_appInfo != null) {
                l_appStatus = l_appInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SMUDEUtils.printStack(e);
        }
        return l_appStatus;
    }

    /**
     * Launches the package only when it is both installed and enabled; otherwise a toast names the
     * app title and says which check failed.
     */
    public static void launchAppOrNotify(Context i_context, String i_appTitle, String i_packageName) {
        boolean l_isAppInstalled = isAppInstalled(i_context, i_packageName);

        if (l_isAppInstalled) {
            boolean l_isAppEnabled = isAppEnabled(i_context, i_packageName);
            if (l_isAppEnabled) {
                Intent i_intent = i_context.getPackageManager().getLaunchIntentForPackage(i_packageName);
                i_context.startActivity(i_intent);
            } else {
                Toast.makeText(i_context, i_appTitle + " app is not enabled.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(i_context, i_appTitle + " app is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Computes and saves reading progress, then starts an external app. For example, with
     * scrollTop 500, scrollPosition 800, viewportHeight 600 and scrollHeight 2800, progress is
     * (800+600)*100/2800 = 50 and the resume point is 500*100/2800 ≈ 17.86, saved as 18. The
     * stored progress only rises: if the database already holds 70, 70 is kept.
     */
    public final void syncProgress() {
        try {
            webView.evaluateJavascript("document.body.scrollTop", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    double l_scrollPosition = Double.parseDouble(s.toString());
                    // Takes the larger of the current offset and the furthest fling offset, then
                    // adds the viewport height, so the visible screen counts as read.
                    int l_scrollProgress = (l_scrollPosition < scrollPosition ? scrollPosition : (int) l_scrollPosition) + viewportHeight;
                    // Skips everything until the page height is known, which also keeps the
                    // divisions below away from zero.
                    if (scrollHeight > 0) {
                        float l_elementProgress = (float) (l_scrollPosition * 100) / scrollHeight;
                        float l_calcProgress = (float) (l_scrollProgress * 100) / scrollHeight;
                        Log.d("Html progress is:", String.valueOf(l_calcProgress));
                        // The progress key is the item type turned into a string; saveKeyValue
                        // below writes to the same key.
                        int l_currProgress = CourseCacheDatabase.getInstance(ImageStudyMaterialActivity.this).getLearningElementProgress("" + ImageStudyMaterialActivity.getItemType(ImageStudyMaterialActivity.this));
                        if (Math.round(l_calcProgress) > l_currProgress) {
                            l_currProgress = Math.round(l_calcProgress);
                        }

                        // Rounding and the added viewport can go past 100, so the value is capped
                        // there.
                        if (l_currProgress > 100)
                            l_currProgress = 100;
                        // This is an exact match that holds only when the view sits at the very
                        // bottom; the resume point is then reset to "0" instead of a percentage.
                        if ((l_scrollPosition + viewportHeight) == scrollHeight) {
                            CourseCacheDatabase.getInstance(ImageStudyMaterialActivity.this).saveKeyValue("" + ImageStudyMaterialActivity.getItemType(ImageStudyMaterialActivity.this), "0");
                        } else {
                            CourseCacheDatabase.getInstance(ImageStudyMaterialActivity.this).saveKeyValue("" + ImageStudyMaterialActivity.getItemType(ImageStudyMaterialActivity.this), String.valueOf(Math.round(l_elementProgress)));
                        }

                        // The stored maximum and the sync request both take the capped value;
                        // Integer.parseInt throws if sectionId, topicId or elementId is not
                        // numeric, and the surrounding catch does not cover code inside this
                        // callback.
                        CourseCacheDatabase.getInstance(ImageStudyMaterialActivity.this).updateProgressMax(l_currProgress, elementId);
                        ProgressCalculationUtil.makeSyncAdapterElementProgressCall(ImageStudyMaterialActivity.this, Integer.parseInt(String.valueOf(Math.round(l_currProgress))), Integer.parseInt(sectionId), Integer.parseInt(topicId), Integer.parseInt(elementId));
                        SMUDEUtils.requestSyncAdapter();
                    }
                }
            });

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }

        // This runs right after the script evaluation is scheduled and does not wait for the
        // callback, so the app may launch before progress is saved.
        launchAppOrNotify(ImageStudyMaterialActivity.this, "MConnect", "com.example.geofencing");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e){

        // Super runs first so the views still get every touch, and the return value comes from the
        // gesture detector; gestureDetector is only created in getViewReferences.
        super.dispatchTouchEvent(e);
        return gestureDetector.onTouchEvent(e);

    }

    @Override
    public void extractArguments(Bundle extras) {
        // Each key is read twice: CI_ID_KEY fills contentType and sectionId, MODULE_ID_KEY fills
        // moduleId and topicId, and LE_ID_KEY fills itemType and elementId. Integer.parseInt
        // throws NumberFormatException if any of these is missing or not numeric.
        if (null != extras) {
            contentId = extras.getString("ContentID");
            // When no name is passed, the title falls back to "Image Content".
            elementName = extras.getString("ElementName", "Image Content");
            contentType = Integer.parseInt(extras.getString(AppConstants2.CI_ID_KEY));
            moduleId = Integer.parseInt(extras.getString(AppConstants2.MODULE_ID_KEY));
            itemType = Integer.parseInt(extras.getString(AppConstants2.LE_ID_KEY));
            elementId = extras.getString(AppConstants2.LE_ID_KEY);
            sectionId = extras.getString(AppConstants2.CI_ID_KEY);
            topicId = extras.getString(AppConstants2.MODULE_ID_KEY);
            courseId = extras.getString("CourseID");
            if (extras.containsKey("current_coursetopic_id"))
                v_courseTopicId = extras.getString("current_coursetopic_id", null);

        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_image_study_material;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void getViewReferences() {
        // Binds the views and animations that initViews, onClick and toggleFabMenu rely on.
        webView = (WebView) findViewById(R.id.webview);
        backButton = getImageView(R.id.back);
        closeButton = getImageView(R.id.close);
        courseNameView = getTextView(R.id.tv_course_name);
        contentsFab = (FloatingActionButton) findViewById(R.id.fabContents);
        mconnectFab = (FloatingActionButton) findViewById(R.id.fabMconnect);
        shareFab = (FloatingActionButton) findViewById(R.id.fabShare);
        fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        contentsFab.setOnClickListener(this);
        mconnectFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);

        fabLayout = (FrameLayout) findViewById(R.id.fl_fab);
        shareLayout = (FrameLayout)findViewById(R.id.imageShare);
        gestureDetector = new GestureDetector( this,gestureListener);

        // The share row starts visible and the floating button menu starts hidden. With sharing
        // disabled, the row becomes INVISIBLE, so it keeps its space in the layout.
        shareLayout.setVisibility(View.VISIBLE);
        fabLayout.setVisibility(View.GONE);

        if (AppConfig.SHARE_ENABLED) {
            shareLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shares the same identifiers that the share button in onClick sends, turning
                    // the numbers into strings.
                    SMUDEUtils.shareDynamicUrl(ImageStudyMaterialActivity.this,
                            String.valueOf(ImageStudyMaterialActivity.getContentType(ImageStudyMaterialActivity.this)),
                            ImageStudyMaterialActivity.getContentId(ImageStudyMaterialActivity.this),
                            String.valueOf(ImageStudyMaterialActivity.getModuleId(ImageStudyMaterialActivity.this)),
                            ImageStudyMaterialActivity.getCourseId(ImageStudyMaterialActivity.this),
                            String.valueOf(ImageStudyMaterialActivity.getItemType(ImageStudyMaterialActivity.this)));
                }
                });

        } else {
            shareLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void initViews() {
        courseNameView.setText(elementName);
        // Records the item name and the current date as a recent activity each time the screen is
        // set up.
        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).insertRecentActivity(elementName, "", SMUDEUtils.getCurrentDate());
        // The dialog must exist before fetchContentFile, which shows it right away.
        progressDialog =new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_image));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The request starts before the WebView is configured. Retrofit delivers the response on
        // the main thread after initViews returns, so the settings and client below are in place
        // before loadUrl runs.
        fetchContentFile();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Scroll tracking and position restore both run scripts inside the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onPageFinished(WebView view, String url) {

                                         // Clears the static furthest-scroll value so a previous
                                         // page or instance does not inflate this page's progress.
                                         scrollPosition = 0;
                                         CourseBookResponse.Modules.Elements l_element = CourseCacheDatabase.getInstance(ImageStudyMaterialActivity.this).findElementById(elementId);
                                         // The saved access point is a percentage string, or null
                                         // when the element is not cached.
                                         lastAccessPoint = null != l_element ? l_element.getLastAccessPoint() : null;
                                         // Restore the last accessed position, stored as a percentage of the page height
                                         view.evaluateJavascript("document.body.scrollHeight", new ValueCallback<String>() {
                                             @SuppressLint("LongLogTag")
                                             @Override
                                             public void onReceiveValue(String s) {
                                                 double l_scrollHeight = Double.parseDouble(s.toString());
                                                 Logger.d("HtmlPackageFullViewActivity", "Scroll height " + l_scrollHeight);
                                                 scrollHeight = (int) l_scrollHeight;
                                                 if (lastAccessPoint != null) {
                                                     // For example, "25" on a 4000-pixel page gives
                                                     // 25/100*4000 = 1000 pixels.
                                                     lastAccessPixel = (float) (Float.parseFloat(lastAccessPoint) / 100 * l_scrollHeight);
                                                     Log.d("last acessed page in pixel value", String.valueOf(lastAccessPixel));
                                                 } else {
                                                     lastAccessPixel = 0;
                                                 }
                                                 // Scrolls the body by running a javascript: URL in
                                                 // the page.
                                                 ImageStudyMaterialActivity.getWebView(ImageStudyMaterialActivity.this).loadUrl("javascript:document.body.scrollTop =" + Math.round(lastAccessPixel), null);
                                             }
                                         });

                                         view.evaluateJavascript("window.innerHeight",
                                                 new ValueCallback<String>() {
                                                     @Override
                                                     public void onReceiveValue(String s) {
                                                         double l_scrollHeight = Double.parseDouble(s.toString());
                                                         Logger.d("HtmlPackageFullViewActivity", "Scroll bar height is " + l_scrollHeight);
                                                         // The inner window height becomes the viewport
                                                         // height that the progress formula adds to the
                                                         // scroll offset.
                                                         viewportHeight = (int) l_scrollHeight;
                                                     }
                                                 }
                                         );
                                     }
                                 }

        );
        // Restarts the foreground time counter for this item; onPause adds to it.
        SharedPreferencesUtil.savePreferences(this, "PREF_TOTAL_FOREGROUND_TIME", "0");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Saves progress with the same steps as syncProgress and then leaves the screen itself:
     * super.onBackPressed is not called, and finish at the end closes the activity.
     */
    @Override
    public void onBackPressed() {

        try {
            webView.evaluateJavascript("document.body.scrollTop", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    double l_scrollPosition = Double.parseDouble(s.toString());
                    int l_scrollProgress = (l_scrollPosition < scrollPosition ? scrollPosition : (int) l_scrollPosition) + viewportHeight;

                    if (scrollHeight > 0) {
                        float l_elementProgress = (float) (l_scrollPosition * 100) / scrollHeight;
                        float l_calcProgress = (float) (l_scrollProgress * 100) / scrollHeight;
                        Log.d("Html progress is:", String.valueOf(l_calcProgress));
                        int l_currProgress = CourseCacheDatabase.getInstance(ImageStudyMaterialActivity.this).getLearningElementProgress("" + ImageStudyMaterialActivity.getItemType(ImageStudyMaterialActivity.this));
                        if (Math.round(l_calcProgress) > l_currProgress) {
                            l_currProgress = Math.round(l_calcProgress);
                        }

                        if (l_currProgress > 100)
                            l_currProgress = 100;
                        if ((l_scrollPosition + viewportHeight) == scrollHeight) {
                            CourseCacheDatabase.getInstance(ImageStudyMaterialActivity.this).saveKeyValue("" + ImageStudyMaterialActivity.getItemType(ImageStudyMaterialActivity.this), "0");
                        } else {
                            CourseCacheDatabase.getInstance(ImageStudyMaterialActivity.this).saveKeyValue("" + ImageStudyMaterialActivity.getItemType(ImageStudyMaterialActivity.this), String.valueOf(Math.round(l_elementProgress)));
                        }

                        CourseCacheDatabase.getInstance(ImageStudyMaterialActivity.this).updateProgressMax(l_currProgress, elementId);
                        ProgressCalculationUtil.makeSyncAdapterElementProgressCall(ImageStudyMaterialActivity.this, Integer.parseInt(String.valueOf(Math.round(l_currProgress))), Integer.parseInt(sectionId), Integer.parseInt(topicId), Integer.parseInt(elementId));
                        SMUDEUtils.requestSyncAdapter();
                    }
                }
            });
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }



        // The analytics event takes its title from the static FA_TITLE_NAME, so that value is set
        // just before the event is logged.
        if (AppConfig.ANALYTICS_ENABLED) {
            ApiConstants.FA_TITLE_NAME = elementName;
            SMUDEUtils.myEvent(this, "content_Summary Image");
        }

        // When summary cards are enabled, the completion flag below is never checked.
        if (AppConfig.SUMMARY_CARDS_ENABLED) {

            if (v_courseTopicId != null) {
                // Looks up the topic by the id passed in the extras; the summary card screen
                // receives its id, module id and community id.
                CourseBookResponse.Modules.CourseTopics courseTopics = CourseCacheDatabase.getInstance(ImageStudyMaterialActivity.this).findCourseTopic(v_courseTopicId);
                Bundle args = new Bundle();
                args.putString("content_topic_id", courseTopics.getID());
                args.putString("module_id", courseTopics.getModuleID());
                args.putString("community_id", courseTopics.getCommunityID());
                // item_clicked is passed as the fixed value 3.
                args.putInt("item_clicked", 3);
                Intent intent = new Intent(ImageStudyMaterialActivity.this, SummaryCardsActivity.class);
                intent.putExtras(args);
                // Brings an existing summary card activity to the front instead of stacking
                // another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }


        } else if (AppConstants2.completedFlag) {

            // Returns to the home screen, clearing activities above it. The flag is cleared first,
            // so this happens only once per completion.
            Intent intent = new Intent(ImageStudyMaterialActivity.this, HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppConstants2.completedFlag = false;
            startActivity(intent);

        }

        finish();
    }

    @Override
    public void onClick(View v) {
        // The contents button only opens or closes the menu; the second button saves progress and
        // launches the external app; sharing runs only when it is enabled in AppConfig.
        switch (v.getId()) {
            case R.id.fabContents:
                toggleFabMenu();
                break;
            case R.id.fabMconnect:
                syncProgress();
                break;
            case R.id.fabShare:
                if (AppConfig.SHARE_ENABLED)
                    SMUDEUtils.shareDynamicUrl(this, String.valueOf(contentType), contentId, String.valueOf(moduleId), courseId, String.valueOf(itemType));
                break;
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView and asks the sync adapter to push any progress that is still
        // queued.
        if (webView != null)
            webView.destroy();
        SMUDEUtils.requestSyncAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers affects every WebView in the process, and onResume reverses it.
        if (webView != null)
            webView.pauseTimers();

        pausedAt = System.currentTimeMillis();
        String timeSpent = SharedPreferencesUtil.readPreferences(this,
                "PREF_TOTAL_FOREGROUND_TIME", "0");

        long l_previousTime = Long.parseLong(timeSpent);
        // Adds this visit's whole seconds to the stored total. For example, resumed at 10000 ms
        // and paused at 75500 ms gives 65500 ms, which truncates to 65 s; with a stored 30, the
        // new total is 95.
        long l_elapsed = pausedAt - resumedAt;


        long totalSeconds = TimeUnit.SECONDS.convert(l_elapsed,
                TimeUnit.MILLISECONDS) + l_previousTime;
        SharedPreferencesUtil.savePreferences(this,
                "PREF_TOTAL_FOREGROUND_TIME", String.valueOf(totalSeconds));
        Logger.d("SMUDE",
                "Time Spent--->"
                        + Long.parseLong(SharedPreferencesUtil.readPreferences(this,
                        "PREF_TOTAL_FOREGROUND_TIME", "0")));
        // The running total is also written against the element's id, but only when the element is
        // found in the cache.
        CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(this).findElementById(elementId);
        if(null!=elements){
            CourseCacheDatabase.getInstance(this).saveAndMarkValue(SharedPreferencesUtil.readPreferences(this,
                    "PREF_TOTAL_FOREGROUND_TIME", "0"),elements.getID());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.resumeTimers();
        // Marks the start of the foreground interval that onPause measures.
        resumedAt = System.currentTimeMillis();

    }

    /**
     * The menu state is kept in fabMenuOpen; the two child buttons can be clicked only while the
     * menu is open, with the animations showing each change.
     */
    public final void toggleFabMenu() {
        if (fabMenuOpen) {
            contentsFab.startAnimation(rotateBackwardAnim);
            mconnectFab.startAnimation(fabCloseAnim);
            shareFab.startAnimation(fabCloseAnim);
            mconnectFab.setClickable(false);
            shareFab.setClickable(false);
            fabMenuOpen = false;
        } else {
            contentsFab.startAnimation(rotateForwardAnim);
            mconnectFab.startAnimation(fabOpenAnim);
            shareFab.startAnimation(fabOpenAnim);
            mconnectFab.setClickable(true);
            shareFab.setClickable(true);
            fabMenuOpen = true;
        }
    }

    /**
     * Shows the dialog and queues the request; the dialog is dismissed only from the callbacks.
     */
    public final void fetchContentFile() {
        progressDialog.show();
        String l_loginId = SMUDEUtils.getLoginName(this);
        Call<JsonElement> callContent = SMUDEApi.getInstanceV2().getSummaryCards(l_loginId, contentId);
        if (null != callContent) {
            callContent.enqueue(new retrofit2.Callback<JsonElement>() {

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    SMUDEUtils.printStack(t);
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // A null body sends the code into the token refresh path instead of reading
                    // the JSON.
                    if (response.body() != null) {
                        try {
                            JSONObject l_contentObj = new JSONObject(response.body().toString());
                            // The response must be a JSON object with a "filepath" string; if the
                            // key is missing, a JSONException is thrown and only the dialog is
                            // dismissed.
                            ImageStudyMaterialActivity.setFilePath(ImageStudyMaterialActivity.this, l_contentObj.getString("filepath"));
                            ImageStudyMaterialActivity.getWebView(ImageStudyMaterialActivity.this).loadUrl(ImageStudyMaterialActivity.getFilePath(ImageStudyMaterialActivity.this), null);
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            SMUDEUtils.printStack(e);
                            progressDialog.dismiss();
                        }
                    } else {
                        try {
                            // Retry once the session token has been refreshed
                            if (SMUDEUtils.updateToken()) {
                                // The retry sends a new request, and if that body is also null it
                                // comes back through this same branch.
                                ImageStudyMaterialActivity.retryFetchContent(ImageStudyMaterialActivity.this);
                                progressDialog.dismiss();
                                return;
                            }
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                            progressDialog.dismiss();
                        }
                        // This runs when the token refresh returns false or throws; nothing is
                        // loaded into the WebView.
                        progressDialog.dismiss();
                        Log.d("response", "getting null");
                    }
                }
            });
        }
    }
}
