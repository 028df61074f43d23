/*
 * Displays a web-link course element in a WebView, tracks how long it stays in the foreground, and
 * marks the element fully complete when the user leaves through back, close or the external-app
 * button. extractArguments reads the URL, names and integer ids from the bundle, and
 * getViewReferences binds the views and the optional share action. initViews needs those views; it
 * records a recent-activity entry, resets the foreground-time preference to 0 and loads the URL.
 * onResume and onPause bracket each visible stretch and add its seconds to that preference, which
 * is copied into the element's cache record. Leaving writes progress 100 locally and requests a
 * sync.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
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

import java.util.concurrent.TimeUnit;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import unnamed.AppConstants2;
import unnamed.AppConfig;
import unnamed.CourseCacheDatabase;

public class WebLinkFullViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Wall-clock milliseconds of the last onPause and onResume; onPause adds their difference to
     * the stored total.
     */
    public long pauseTime = 0L, resumeTime = 0L;
    public WebView webView;
    public ProgressDialog loadingDialog;
    public String webUrl, loadedUrl, contentId, elementName, courseId;
    /**
     * Parsed from bundle strings in extractArguments and turned back into strings for the share
     * and progress calls.
     */
    public int moduleOrder = 0, sectionOrder = 0, elementId = 0;
    public ImageView backButton, closeButton;
    public TextView courseNameView;
    public FloatingActionButton contentsFab, mconnectFab, shareFab;
    public Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;
    /**
     * Tracks whether the secondary buttons are expanded; toggleFabMenu flips it together with
     * their animations and clickability.
     */
    public Boolean fabMenuOpen = false;
    public FrameLayout fabLayout, shareLayout;
    /**
     * Stays null unless the bundle carries current_coursetopic_id; only then does back navigation
     * reopen the section page.
     */
    public String currentTopicId = null;

    @Override
    public void extractArguments(Bundle bundle) {
        if (bundle != null) {
            webUrl = bundle.getString("webURL");
            contentId = bundle.getString("contentID");
            elementName = bundle.getString("ElementName");
            // These three extras must hold decimal integer strings; a missing or non-numeric one
            // makes parseInt throw NumberFormatException.
            moduleOrder = Integer.parseInt(bundle.getString(AppConstants2.CI_ID_KEY));
            sectionOrder = Integer.parseInt(bundle.getString(AppConstants2.MODULE_ID_KEY));
            courseId = bundle.getString("CourseID");
            elementId= Integer.parseInt(bundle.getString(AppConstants2.LE_ID_KEY));
            if (bundle.containsKey("current_coursetopic_id")) {
                currentTopicId = bundle.getString("current_coursetopic_id", null);
            }
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_web_link_view;
    }

    @Override
    public void getViewReferences() {
        webView = (WebView) findViewById(R.id.webview);
        backButton = getImageView(R.id.back);
        closeButton = getImageView(R.id.close);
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
        courseNameView = getTextView(R.id.tv_course_name);
        shareLayout = (FrameLayout) findViewById(R.id.imageShare);
        // Visible by default and hidden below when sharing is turned off in the app config.
        shareLayout.setVisibility(View.VISIBLE);

        fabLayout = (FrameLayout) findViewById(R.id.fl_fab);
        // The floating button group starts hidden, so its buttons cannot be seen until this layout
        // is shown.
        fabLayout.setVisibility(View.GONE);


        if (AppConfig.shareEnabled) {
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the three integer ids back as strings, together with the content and
                    // course ids.
                    SMUDEUtils.shareDynamicUrl(WebLinkFullViewActivity.this, String.valueOf(moduleOrder), contentId, String.valueOf(sectionOrder), courseId, String.valueOf(elementId));
                }
            });
        } else {
            shareLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void initViews() {
        courseNameView.setText(elementName);
        // Logs the element name as a recent activity, with an empty second field and the date from
        // SMUDEUtils.getCurrentDate.
        CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).insertRecentActivity(elementName, "", SMUDEUtils.getCurrentDate());
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading Content..Please Wait");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // JavaScript and DOM storage are switched on before loading, so pages that rely on scripts
        // or web storage can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        loadContent();
        // Resets the accumulated foreground seconds for this visit; onPause then adds to this
        // value.
        SharedPreferencesUtil.savePreferences(this, "PREF_TOTAL_FOREGROUND_TIME", "0");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProgressAndFinish();
            }
        });
    }

    /**
     * Uses the same completion steps as onBackPressed and launchGeofencingApp: store 0 under the
     * element id, set its maximum progress to 100, queue a 100 percent progress sync and request a
     * sync run. A failure is only printed, and the activity still closes.
     */
    public final void saveProgressAndFinish() {
        try {
            CourseCacheDatabase.getInstance(getApplicationContext()).saveKeyValue("" + elementId,"0");
            CourseCacheDatabase.getInstance(WebLinkFullViewActivity.this).updateProgressMax(100, "" + elementId);
            ProgressCalculationUtil.makeSyncAdapterElementProgressCall(WebLinkFullViewActivity.this, 100, moduleOrder, sectionOrder, elementId);
            SMUDEUtils.requestSyncAdapter();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        finish();
    }

    public final void loadContent() {
        // The dialog is dismissed as soon as loadUrl returns, since the page itself keeps loading
        // inside the WebView.
        loadingDialog.show();
        loadedUrl = webUrl;
        try {
            webView.loadUrl(loadedUrl, null);
            loadingDialog.dismiss();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            CourseCacheDatabase.getInstance(getApplicationContext()).saveKeyValue("" + elementId, "0");
            CourseCacheDatabase.getInstance(WebLinkFullViewActivity.this).updateProgressMax(100, "" + elementId);
            ProgressCalculationUtil.makeSyncAdapterElementProgressCall(WebLinkFullViewActivity.this, 100, moduleOrder, sectionOrder, elementId);
            SMUDEUtils.requestSyncAdapter();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // The analytics title is read from a shared static field, so it is set just before the
        // event is logged.
        if (AppConfig.analyticsEnabled) {
            ApiConstants.FA_TITLE_NAME = elementName;
            SMUDEUtils.myEvent(WebLinkFullViewActivity.this, "content_Weblink");
        }
        if (AppConfig.returnToSectionPage) {
            if (currentTopicId != null) {
                // Looks the topic up in the cache to get the ids the section page needs;
                // item_clicked 3 is passed on unchanged.
                CourseBookResponse.Modules.CourseTopics topic = CourseCacheDatabase.getInstance(this).findCourseTopic(currentTopicId);
                Bundle bundle = new Bundle();
                bundle.putString("content_topic_id", topic.getID());
                bundle.putString("module_id", topic.getModuleID());
                bundle.putInt("item_clicked", 3);
                Intent intent = new Intent(this, SectionPageActivity.class);
                intent.putExtras(bundle);
                // REORDER_TO_FRONT brings an existing section page forward instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
        // Finishes whether or not the section page was opened.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the three floating buttons register this activity as their listener.
        switch (view.getId()) {
            case R.id.fabContents:
                toggleFabMenu();
                break;
            case R.id.fabMconnect:
                // This dialog is dismissed again at the start of launchGeofencingApp.
                loadingDialog.show();
                launchGeofencingApp();
                break;
            case R.id.fabShare:
                loadingDialog.show();
                if (AppConfig.shareEnabled) {
                    SMUDEUtils.shareDynamicUrl(WebLinkFullViewActivity.this, String.valueOf(moduleOrder), contentId, String.valueOf(sectionOrder), courseId, String.valueOf(elementId));
                }
                // The dialog shows only for the length of the share call, whether or not sharing
                // is enabled.
                loadingDialog.dismiss();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // Releases the WebView's resources when the activity is destroyed; a last sync request
            // follows so that progress written earlier is sent.
            webView.destroy();
        }
        SMUDEUtils.requestSyncAdapter();
    }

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
     * Returns false both when the package is disabled and when it is not found.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            return ai != null && ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            SMUDEUtils.printStack(e);
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only the thrown NameNotFoundException matters here; the returned info is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Checks that the package is installed, then that it is enabled, and only then starts its
     * launch intent; otherwise a short toast names the app and the reason.
     */
    public static void launchExternalApp(Context context, String appName, String appPackageName) {
        if (isPackageInstalled(context, appPackageName)) {
            if (isPackageEnabled(context, appPackageName)) {
                Intent LaunchApp = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
                context.startActivity(LaunchApp);
            } else {
                Toast.makeText(context, appName + " app is not enabled.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, appName + " app is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public final void launchGeofencingApp() {
        // Closes the dialog shown by onClick, then runs the same completion steps as
        // saveProgressAndFinish, but without finishing the activity.
        loadingDialog.dismiss();
        try {
            CourseCacheDatabase.getInstance(getApplicationContext()).saveKeyValue("" + elementId,"0");
            CourseCacheDatabase.getInstance(WebLinkFullViewActivity.this).updateProgressMax(100, "" + elementId);
            ProgressCalculationUtil.makeSyncAdapterElementProgressCall(WebLinkFullViewActivity.this, 100, moduleOrder, sectionOrder, elementId);
            SMUDEUtils.requestSyncAdapter();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        launchExternalApp(this, "MConnect", "com.example.geofencing");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers affects every WebView in the process, so it is paired with resumeTimers
            // in onResume.
            webView.pauseTimers();
        }
        pauseTime = System.currentTimeMillis();
        long pauseTime2 = Long.parseLong(SharedPreferencesUtil.readPreferences(WebLinkFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", "0"));
        long pauseTime3 = pauseTime - resumeTime;
        // Milliseconds are truncated to whole seconds before adding: a resume at 10,000 and a
        // pause at 75,500 give 65,500 ms, or 65 s, so a stored 30 becomes 95.
        String pauseTime4 = String.valueOf(TimeUnit.SECONDS.convert(pauseTime3, TimeUnit.MILLISECONDS) + pauseTime2);
        SharedPreferencesUtil.savePreferences(WebLinkFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", pauseTime4);
        Logger.d("LearnApp", "Time Spent--->" + Long.parseLong(SharedPreferencesUtil.readPreferences(WebLinkFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", "0")));
        // The updated total is copied into the element's cache entry only when the element id is
        // found there.
        CourseBookResponse.Modules.Elements element= CourseCacheDatabase.getInstance(WebLinkFullViewActivity.this).findElementById(""+elementId);
        if(element != null){
            CourseCacheDatabase.getInstance(WebLinkFullViewActivity.this)
                    .saveAndMarkValue(SharedPreferencesUtil.readPreferences(WebLinkFullViewActivity.this, "PREF_TOTAL_FOREGROUND_TIME", "0"), element.getID());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
        // Starts the next foreground stretch that onPause measures.
        resumeTime = System.currentTimeMillis();
    }
}
