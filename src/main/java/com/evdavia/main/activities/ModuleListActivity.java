/*
 * Shows the learning units (modules) of the selected program as a list, under a header with the
 * course name, the course id and a progress ring coloured from stored progress and performance
 * preferences. initViews first fills the list from the local course cache, then a background task
 * requests the course book from the server; the response is parsed on a worker thread and passed
 * to a sync helper that reports back through the shared handler, whose messages redraw the ring
 * (22, 100) or count finished fetches (23). Fetching a module's content sets elementCount and
 * moduleId, fires one summary-card request per element and one download per attachment, and
 * onFileFetched closes the loading dialog once the counts meet; cancelDownload resets the same
 * state on failure. Back navigation finishes the screen, first opening the program section screen
 * when that feature is on.
 */
package com.evdavia.main.activities;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.UIUtils;
import com.evdavia.main.utilities.contants.AppConstants;
import com.evdavia.main.views.EVDAVIARecyclerView;
import com.natasa.progressviews.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.BookDownloader;
import unnamed.CourseBookSync;
import unnamed.CourseCacheDatabase;
import unnamed.FooterFragment;
import unnamed.ModulesAdapter;
import unnamed.SummaryCardLoader;

/**
 * Acts as its own click listener; onClick handles the auto-play button, which initViews registers,
 * and a view with the close id.
 */
public class ModuleListActivity extends BaseActivity implements View.OnClickListener {

    public EVDAVIARecyclerView recyclerView;

    public Toolbar toolbar;

    /**
     * Bundle keys: the first three go to ElementsListActivity in openModule, the topic list and
     * topic number go to AutoPlayContent in startAutoPlay.
     */
    public static String EXTRA_DISPLAY_PRIORITY = "display_priority";
    public static String EXTRA_COMMUNITY_ID = "community_id";
    public static String EXTRA_MODULE_ID = "module_id";
    public static String EXTRA_TOPIC_LIST = "topic_list";
    public static String EXTRA_TOPIC_NO = "topic_no";

    public TextView courseNameText;
    public TextView courseIdText;
    public ImageView backButton;
    public ProgressDialog progressDialog;
    public CircleProgressBar progressRing;

    /**
     * Key for every cache lookup of modules and topics. Empty until loadModules copies programId
     * into it; bindCourseJson later replaces it with the server's courseInstanceID.
     */
    public String courseInstanceId = "";
    /**
     * Set from the body of the course book response; while null, bindCourseJson does nothing.
     */
    public JSONObject courseBookJson = null;


    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. BookDownloader, SummaryCardLoader and CourseBookSync receive this
     * handler, and fetchSummaryCards and fetchModuleContents send to it directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // 22 and 100 redraw the ring; 23 counts one element or attachment as finished.
                case 22:
                    updateProgressRing();
                    break;
                case 23:
                    onFileFetched();
                    break;
                case 100:
                    // Case 100 has no break and runs into default, which does nothing, so it acts
                    // the same as 22.
                    updateProgressRing();

                default:
                    break;
            }
        }
    };

    /**
     * Read from the PROGRAM_ID extra; stays empty when no arguments arrive. Used for the cache
     * record check and both course book requests.
     */
    public String programId = "";

    public final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public ImageView autoPlayButton;

    public ModuleListActivity() {
        // Download-completion receiver; this instance is never registered
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // When both keys are present the element_id lookup runs second and overwrites the
                // result of the content id lookup.
                Bundle bundle = intent.getExtras();
                CourseBookResponse.Modules.Elements content = null;
                if (bundle != null) {
                    if (bundle.containsKey("element_content_id")) {
                        content = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findElementByContentId(bundle.getString("element_content_id", null));
                    }
                    if (bundle.containsKey("element_id")) {

                        content = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findElementById(bundle.getString("element_id", null));
                    }
                }
                Logger.d("SMUDE", "Download completed for :" + (content != null ? content.getElementtype() : null));
                if (content != null) {
                    markElementDownloaded(content);
                    CourseBookResponse.Modules.CourseTopics courseTopic = CourseCacheDatabase.getInstance(context).findCourseTopic(content.getcourseTopicID());
                    // Order value 1 is stored for the module of the element's topic;
                    // cancelDownload stores 0 for a module instead.
                    CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).saveModuleOrder(1, courseTopic.getModuleID());

                }

                // Once no tracked element is pending, the ring and list are refreshed and the
                // dialog closed after a 2 second delay.
                if (areAllElementsCompleted()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshProgressRingAsync();
                            if (getProgressDialog(ModuleListActivity.this).isShowing()) {
                                getProgressDialog(ModuleListActivity.this).dismiss();
                            }
                        }
                    }, 2000);
                }
            }
        };
    }

    @Override
    public void extractArguments(Bundle args) {
        if (args != null) {
            programId = args.getString("PROGRAM_ID", "");
            args.getString("CURRENT_SEM", "");
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_module_list;
    }
    public TextView courseNameLabel;

    public LinearLayout unitsWrapper;
    public LinearLayout footerLayout;


    @Override
    public void getViewReferences() {


        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rv);
        courseNameText = findViewById(R.id.coursename);
        courseIdText = findViewById(R.id.course_id);
        backButton = findViewById(R.id.back);
        progressRing = findViewById(R.id.chapter_progress);
        headerLayout = findViewById(R.id.module_list_header);
        // Reassigns courseNameText to the coursename view inside the header layout, replacing the
        // lookup made a few lines above.
        courseNameText = headerLayout.findViewById(R.id.coursename);
        unitsWrapper = findViewById(R.id.ll_unitsWrapper);
        progressText = getTextView(R.id.progress_text);
        autoPlayButton = findViewById(R.id.autoPlay);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {

        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);


        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // An empty adapter is installed so the list always has one; onResume and refreshAdapter
        // call getAdapter without a null check on it, and loadModules or bindCourseJson swap in
        // the filled one.
        List<CourseBookResponse.Modules> modules = new ArrayList<CourseBookResponse.Modules>();
        ModulesAdapter courseAdapter = new ModulesAdapter(modules, this, courseInstanceId);
        recyclerView.setAdapter(courseAdapter);

        backButton.setOnClickListener(backClickListener);


        // initViews replaces this dialog with a configured one, so the dialog used by the rest of
        // the class is the one built there.
        progressDialog = new ProgressDialog(this);
        courseNameLabel = getTextView(R.id.course_name);
        footerLayout = findViewById(R.id.layout_action_footer);
    }

    @Override
    public void initViews() {
        // Not cancelable by touch or back key, so it stays until code dismisses it: loadModules,
        // bindCourseJson, onFileFetched, onLoadFailed or cancelDownload.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_text));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Shown only when a network is available; offline the course book request below fails and
        // its failure handler never touches the dialog.
        if (SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.show();
        }
        setSupportActionBar(toolbar);
        autoPlayButton.setOnClickListener(this);

        // The cached copy is shown first so the list appears without waiting for the server. With
        // no cache records the dialog is closed and a snackbar shown, yet the server request below
        // still runs.
        if (CourseCacheDatabase.getInstance(this).hasAnyRecord(programId)) {
            loadModules();
        }
        else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            SMUDEUtils.showSnackbar(getRootView(), "Error!!", "No Learning units found!!");
        }
        // The task's background thread only enqueues the Retrofit call; the request runs on
        // Retrofit's threads and its callbacks come back through Retrofit's callback executor.
        CourseBookFetchTask task = new CourseBookFetchTask();
        task.execute();

        replaceFragment(new FooterFragment(), null, footerLayout.getId());
        animateUnitsIn();
    }
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Slides the units wrapper in from 400 dp to the left to its place, over 800 ms after a 100 ms
     * delay, slowing down towards the end.
     */
    public final void animateUnitsIn() {

        int offset = UIUtils.dpToPx(400);
        unitsWrapper.setTranslationX(-offset); // hidden to left
        unitsWrapper.animate().
                translationX(0f).
                setDuration(800).
                setStartDelay(100).
                setInterpolator(DECELERATE_INTERPOLATOR);

    }
    /**
     * Fills the header and ring from preferences and the list from the cache. A stored progress of
     * "72.5" draws the ring at 72.5 and shows "72", since the int cast truncates; a stored value
     * that is not a number makes parseDouble throw out of this method.
     */
    public final void loadModules(){
        courseInstanceId = programId;
        String trimmedCourseName = SMUDEUtils.returnTrimmedCourseName(SharedPreferencesUtil.readPreferences(this, "CommunityName", ""));
        courseNameText.setText(trimmedCourseName);

        String courseId = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_SASCOURSEID, "");
        courseIdText.setText(courseId);

        String progressValue = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_PROGRESS, "0");
        float progressPercentage = (float) Double.parseDouble(progressValue);

        String performanceValue = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_PERFORMANCE, "0");
        float performancePercentage = (float) Double.parseDouble(performanceValue);

        int progressColor = SMUDEUtils.getColorValueForPerformanceV2(performancePercentage, progressPercentage);
        progressRing.setProgressColor(progressColor);
        // Start angle 280 and round caps are set the same way in updateProgressRing,
        // refreshProgressRingAsync and updateCourseHeader, so every redraw looks alike.
        progressRing.setStartPositionInDegrees(280);
        progressRing.setRoundEdgeProgress(true);
        progressRing.setProgress(progressPercentage);

        progressText.setText(""+(int)(progressPercentage));

        CourseCacheDatabase cache = CourseCacheDatabase.getInstance(this);
        List<CourseBookResponse.Modules> modules = cache.getModulesForCourse(courseInstanceId);

        if (modules.size() > 0) {

            ModulesAdapter courseAdapter = new ModulesAdapter(modules, this, courseInstanceId);
            // With false the existing item views are not all removed and recycled at once before
            // the new adapter binds.
            recyclerView.swapAdapter(courseAdapter,false);

            // With the program section feature on, the list also scrolls to the module the cache
            // marks as latest.
            if(AppConfig.programSectionEnabled) {
                scrollToLastModule(modules);
            }

            if (progressDialog != null) {
                // While a module fetch is running the dialog stays up; onFileFetched or
                // cancelDownload closes it.
                if (progressDialog.isShowing() && !isFetching) {
                    progressDialog.dismiss();
                }
            }
            updateAutoPlayVisibility();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // An empty module list for the course ends in a toast instead of the list.
            Toast toast = Toast.makeText(this, "No Learing Units Found", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * True from fetchModuleContents until onFileFetched finishes or cancelDownload runs. It keeps
     * loadModules and bindCourseJson from closing the dialog and decides whether a summary-card
     * failure cancels.
     */
    public boolean isFetching = false;
    public RelativeLayout headerLayout;
    public TextView progressText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public CourseBookResponse.Modules selectedModule=null;

    /**
     * elementCount is the number of 23 messages a module fetch waits for (its elements plus its
     * attachments); completedCount counts those received.
     */
    public int elementCount = 0;
    public int completedCount = 0;

    @Override
    public void onDestroy() {
        // A dialog still showing during a fetch is dismissed before the window goes away, so it is
        // not left attached to a destroyed activity.
        if (isFetching) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // Only the dialog is closed on pause; isFetching and the counters stay as they are.
        if (isFetching) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A static flag; while it is true every resume shows the error message again.
        if (AppConstants2.retryFlag) {
            SMUDEUtils.showErrorMessage(this);
        }
        if(recyclerView!=null) {
            if (recyclerView.getAdapter() != null) {
                // Every resume rebinds all rows of the current adapter, so their contents are read
                // again.
                recyclerView.getAdapter().notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.autoPlay) {
            startAutoPlay();
        } else if (id == R.id.close) {
            Intent intent = new Intent(this, HomeScreenActivity.class);
            // CLEAR_TOP removes the activities above an existing home screen in the task, and
            // finish closes this one as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void onSyncChanged(boolean inActive) {
    }

    public boolean isProgressShowing() {
        // False when no dialog exists.
        return progressDialog != null ? progressDialog.isShowing() : false;
    }

    /**
     * Numbers all topics of the course from 1 and starts auto play at topic 1. With two modules
     * holding 3 and 2 topics the map holds keys "1" to "5"; an empty map gives a snackbar instead.
     */
    public void startAutoPlay() {


            HashMap<String, CourseBookResponse.Modules.CourseTopics> topicsHashMap = new HashMap<>();
            HashMap<String, String> topicWithNoList = buildTopicNumberMap();
            if (topicWithNoList.size() > 0) {
                Bundle bundle = new Bundle();
                // HashMap is Serializable, so the map can travel as a single serializable extra.
                bundle.putSerializable(EXTRA_TOPIC_LIST, topicWithNoList);
                bundle.putInt(EXTRA_TOPIC_NO, 1);
                Intent viewContent = new Intent(this, AutoPlayContent.class);
                viewContent.putExtras(bundle);
                startActivity(viewContent);
            } else {
                SMUDEUtils.showSnackbar(getRootView(), "Topics not available. ", "");
            }



    }

    /**
     * INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
     */
    public void updateAutoPlayVisibility() {
        boolean hasDownloadedModules = hasDownloadedModules();
        if (hasDownloadedModules) {
            autoPlayButton.setVisibility(View.VISIBLE);
        } else {
            autoPlayButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * True as soon as any module of the course has a summary stack in the cache; a course with no
     * modules gives false.
     */
    public boolean hasDownloadedModules() {
        CourseCacheDatabase courseCacheDatabase = CourseCacheDatabase.getInstance(this);

        List<CourseBookResponse.Modules> modules = courseCacheDatabase.getModulesForCourse(courseInstanceId);
        for (CourseBookResponse.Modules module : modules) {
            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasSummaryStack(module.getID())) {
                return true;
            }

        }
        return false;
    }

    /**
     * Leaves the dialog up while the downloader singleton reports a download in progress.
     */
    public void dismissProgressIfIdle() {
        if (progressDialog != null)
            if (!BookDownloader.getInstance().isDownloading()) {
                progressDialog.dismiss();
            }
    }


    /**
     * Runs fetchCourseBook off the main thread; that method returns as soon as the call is
     * enqueued.
     */
    public class CourseBookFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {

            fetchCourseBook();
            return null;
        }
    }


    public View getActivityRootView() {
        return getRootView();
    }

    /**
     * Counts one finished fetch and closes the module fetch once enough have arrived. With 3
     * elements and 2 attachments elementCount is 5; while fetching, completedCount 4 already
     * passes because the difference is 1, and 5 passes by the first test. If the downloader is
     * still busy the counts are kept and the next 23 checks again.
     */
    public void onFileFetched() {
        completedCount++;
        if (completedCount >= elementCount ||((Math.abs(completedCount-elementCount)==1)&&isFetching)) {
            if (!BookDownloader.getInstance().isDownloading()) {
                // Both counters go back to 0, so the next fetchModuleContents starts clean; a 23
                // arriving afterwards finds 1 >= 0 and passes the test again.
                completedCount = 0;
                elementCount = 0;
                if (progressDialog != null) {
                    isFetching=false;
                    if (moduleId != null) {
                        // Success stores order 1 for the module; cancelDownload stores 0.
                        CourseCacheDatabase.getInstance(this).saveModuleOrder(1, moduleId);
                    }
                    moduleId = null;
                    // Called from the handler, so this delayed runnable runs on the same thread 2
                    // seconds later, when the ring, list and dialog are refreshed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshProgressRingAsync();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }, 2000);

                }
            }

        }
    }

    /**
     * Starts fetching all content of one module. selectedModule must be set first: the log line
     * reads its name, and a null sends control to the catch block, which cancels the download.
     */
    public void fetchModuleContents(String moduleId) {
        try {
            this.moduleId = moduleId;
            Logger.d("SMUDE", "Fetching Contents form module :" + selectedModule.getName());
            if (progressDialog != null) {
                progressDialog.setMessage("Fetching content...");
                progressDialog.show();
            }
            List<CourseBookResponse.Modules.Elements> elements = CourseCacheDatabase.getInstance(this).getElementsForModule(moduleId);
            // Counters are reset before any request starts, so callbacks of this fetch count
            // against these totals.
            completedCount = 0;
            elementCount = elements.size();
            List<CourseBookResponse.Modules.Elements.Attachments> attachments = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getAttachmentsForModule(moduleId);
            elementCount += attachments.size();
            isFetching = true;
            if (elements != null && elements.size() > 0) {
                for (CourseBookResponse.Modules.Elements element : elements) {
                    fetchSummaryCards(element.getContentid(), element.getcourseTopicID());
                }
            }
            // The downloader singleton gets this activity and handler before the loop, so every
            // download started below has them.
            BookDownloader.getInstance().setActivity(this);
            BookDownloader.getInstance().setHandler(handler);
            for (CourseBookResponse.Modules.Elements.Attachments attachment : attachments) {
                BookDownloader.getInstance().downloadBook(attachment.getFileURI());
            }
            // A module with no elements and no attachments sends one 23 itself; onFileFetched then
            // sees 1 >= 0 and finishes the fetch.
            if (elementCount == 0) {
                handler.sendEmptyMessage(23);
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Exception while fetching:" + e);
            cancelDownload();
        }
    }

    /**
     * One request per element. A null body still sends message 23, so that element counts towards
     * completion.
     */
    public void fetchSummaryCards(String contentId, final String topicId) {
        String loginName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> summaryCardsCall = SMUDEApi.getInstanceV2().getSummaryCards(loginName, contentId);
        // A null call sends no message, so this element is never counted.
        if (summaryCardsCall != null) {
            summaryCardsCall.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    final JsonElement summaryCards = response.body();
                    if (summaryCards == null) {
                        handler.sendEmptyMessage(23);
                        return;
                    }
                    try {
                        // Parsing rejects a body that is not a JSON object; that case sends 23 and
                        // cancels the whole fetch.
                        JSONObject summaryJson = new JSONObject(summaryCards.toString());
                        // Cards are loaded on their own thread. Message 23 is sent right after the
                        // thread starts, without waiting for the load to finish, for a reply with
                        // cards as for one without ("Success").
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                new SummaryCardLoader(ModuleListActivity.this, handler).load(summaryCards, topicId);
                            }
                        });
                        thread.start();
                        handler.sendEmptyMessage(23);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(23);
                        cancelDownload();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // A failed request cancels only while a fetch is active; no 23 is sent, and
                    // cancelDownload closes the dialog.
                    if (isFetching) {
                        cancelDownload();
                    }
                }
            });
        }
    }

    /**
     * The V4 flag chooses between two endpoints; both parse the body into courseBookJson and pass
     * it to processCourseBook on a new thread.
     */
    public final void fetchCourseBook() {
        String loginName = SMUDEUtils.getLoginName(this);
        Call<JsonElement> courseBookCall = null;
        if (AppConfig.useCourseBookV4) {
            courseBookCall = SMUDEApi.getInstance().getStudentCourseBookV4(programId, loginName);
            // A null call returns with no callbacks, so nothing here closes the dialog.
            if (courseBookCall == null) return;
            courseBookCall.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {

                    if (response != null) {
                        try {
                            // A null body throws here and ends in onLoadFailed.
                            courseBookJson = new JSONObject(response.body().toString());
                            // On an invalid_grant body the token is refreshed and the request sent
                            // again; if the refresh fails the user is logged out, but processing
                            // of this body continues below.
                            if (response.body().toString().contains("invalid_grant")) {
                                if (SMUDEUtils.updateToken()) {
                                    fetchCourseBook();
                                    return;
                                } else {
                                    SMUDEUtils.logout(ModuleListActivity.this);
                                }
                            }


                            // Processing runs on its own thread; its results come back through the
                            // handler and runOnUiThread.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    processCourseBook(response.body());
                                }
                            });
                            thread.start();
                        } catch (Exception e) {
                            onLoadFailed();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // A failure is handled only when offline: the header is filled from
                    // preferences and a snackbar appears if the cache has no modules. Online
                    // failures leave the screen unchanged.
                    if (!SMUDEUtils.isNetworkAvailable(SMUDEApp.getInstance())) {

                        refreshCourseHeader(ModuleListActivity.this);
                        List<CourseBookResponse.Modules> modulesList = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getModulesForCourse(getCourseInstanceId(ModuleListActivity.this));
                        if (modulesList.size() == 0) {
                            SMUDEUtils.showSnackbar(rootViewOf(ModuleListActivity.this), "Error!!", "No Learning units found!!");
                        }
                    }
                }
            });
        } else {
            // The older endpoint has no invalid_grant check.
            courseBookCall = SMUDEApi.getInstance().getStudentCourseBook(programId, loginName);
            if (courseBookCall == null) return;
            courseBookCall.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {

                    if (response != null) {
                        try {
                            courseBookJson = new JSONObject(response.body().toString());
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    processCourseBook(response.body());
                                }
                            });
                            thread.start();
                        } catch (Exception e) {
                            onLoadFailed();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    if (!SMUDEUtils.isNetworkAvailable(SMUDEApp.getInstance())) {

                        refreshCourseHeader(ModuleListActivity.this);
                        List<CourseBookResponse.Modules> modulesList = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getModulesForCourse(getCourseInstanceId(ModuleListActivity.this));
                        if (modulesList.size() == 0) {
                            SMUDEUtils.showSnackbar(rootViewForCourse(ModuleListActivity.this), "Error!!", "No Learning units found!!");
                        }
                    }
                }
            });
        }
    }

    /**
     * A missing or JSON-null courseInstanceID counts as a failed load. The presence of
     * sectionPlanUpdatedon chooses a full sync over a quiet load. Any exception is swallowed, and
     * then nothing is reported.
     */
    public final void processCourseBook(JsonElement courseBook){


    try {
        JSONObject jsObject = new JSONObject(courseBook.toString());
        if (!jsObject.isNull("courseInstanceID")) {
            boolean isSyncingEnabled = jsObject.has("sectionPlanUpdatedon");
            if (isSyncingEnabled) {

                new CourseBookSync(this, handler).syncCourseBook(courseBook);

            } else {

                new CourseBookSync(this, handler).loadCourseBookQuiet(courseBook);

            }


        } else {
            onLoadFailed();
        }

    } catch (Exception ex) {

    }


}

    /**
     * REORDER_TO_FRONT brings an existing section page forward instead of stacking a new one.
     * finish runs in every case, so back always closes this screen, even with the feature off or
     * no stored program id.
     */
    public void openProgramSection(){
        if (AppConfig.programSectionEnabled){
            String sId = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_CURRENT_PROGRAM_ID, null);
            if (sId != null) {
                Bundle bundle = new Bundle();
                bundle.putString("prog_id", sId);
                Intent intent = new Intent(this, SectionPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        finish();
    }
    @Override
    public void onBackPressed() {

       openProgramSection();
    }

    /**
     * Driven by handler messages 22 and 100. With cache records the redraw and bindCourseJson run
     * through runOnUiThread, which runs at once when already on the UI thread; without records the
     * ring is reset to 0 directly on the calling thread.
     */
    public void updateProgressRing() {

        if (CourseCacheDatabase.getInstance(this).hasAnyRecord(programId)) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String progressValue = SharedPreferencesUtil.readPreferences(ModuleListActivity.this, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_PROGRESS, "0");
                    float progressPercentage = (float) Double.parseDouble(progressValue);

                    String performanceValue = SharedPreferencesUtil.readPreferences(ModuleListActivity.this, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_PERFORMANCE, "0");
                    float performancePercentage = (float) Double.parseDouble(performanceValue);

                    int progressColor = SMUDEUtils.getColorValueForPerformanceV2(performancePercentage, progressPercentage);
                    getProgressRing(ModuleListActivity.this).setProgressColor(progressColor);
                    getProgressRing(ModuleListActivity.this).setStartPositionInDegrees(280);
                    getProgressRing(ModuleListActivity.this).setRoundEdgeProgress(true);
                    getProgressRing(ModuleListActivity.this).setProgress(progressPercentage);
                    bindCourseJson();


                }
            });
        } else {
            int progressColor = SMUDEUtils.getColorValueForPerformanceV2(0, 0);
            progressRing.setProgressColor(progressColor);
            progressRing.setStartPositionInDegrees(280);
            progressRing.setRoundEdgeProgress(true);
            progressRing.setProgress(0);
        }
    }



    /**
     * Records the element as finished with value 1, keyed by element id; a repeated id just
     * overwrites its entry.
     */
    public void markElementDownloaded(CourseBookResponse.Modules.Elements contentElement){
        this.completedElements.put(contentElement.getID(),1);


    }
    public HashMap<String,Integer> completedElements=new HashMap<String,Integer>();

    /**
     * True when the map is empty or no entry holds 0.
     */
    public boolean areAllElementsCompleted(){
        boolean isCompleted=true;
        Iterator<String> keySet = this.completedElements.keySet().iterator();
        while(keySet.hasNext()){
            if(this.completedElements.get(keySet.next())==0){
                isCompleted=false;
                break;
            }
        }

    return isCompleted;
    }

    /**
     * The ring and bindCourseJson are posted to the UI thread, while refreshAdapter runs straight
     * away on the caller's thread.
     */
    public void refreshProgressRingAsync() {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String progressValue = SharedPreferencesUtil.readPreferences(ModuleListActivity.this, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_PROGRESS, "0");
                float progressPercentage = (float) Double.parseDouble(progressValue);

                String performanceValue = SharedPreferencesUtil.readPreferences(ModuleListActivity.this, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_PERFORMANCE, "0");
                float performancePercentage = (float) Double.parseDouble(performanceValue);

                int progressColor = SMUDEUtils.getColorValueForPerformanceV2(performancePercentage, progressPercentage);
                getProgressRing(ModuleListActivity.this).setProgressColor(progressColor);
                getProgressRing(ModuleListActivity.this).setStartPositionInDegrees(280);
                getProgressRing(ModuleListActivity.this).setRoundEdgeProgress(true);
                getProgressRing(ModuleListActivity.this).setProgress(progressPercentage);
                bindCourseJson();


            }
        });

        refreshAdapter();
    }

    /**
     * Rows are rebound only when a dialog exists and is not showing, so the list does not change
     * under a visible dialog.
     */
    public void refreshAdapter() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Static accessors that take the activity as a parameter; the anonymous callbacks in this
     * class call several of them with ModuleListActivity.this.
     */
    public static ProgressDialog getProgressDialog(ModuleListActivity activity) {
        return activity.progressDialog;
    }

    public static void refreshCourseHeader(ModuleListActivity activity) {
        activity.updateCourseHeader();
    }

    public static String getCourseInstanceId(ModuleListActivity activity) {
        return activity.courseInstanceId;
    }

    public static void fetchCourseBookFromActivity(ModuleListActivity activity) {
        activity.fetchCourseBook();
    }

    public static View rootViewForCourse(ModuleListActivity activity) {
        return activity.getRootView();
    }

    public static CircleProgressBar getProgressRing(ModuleListActivity activity) {
        return activity.progressRing;
    }

    public static Handler getHandler(ModuleListActivity activity) {
        return activity.handler;
    }

    public static void processCourseBookOn(ModuleListActivity activity, JsonElement courseBookJson) {
        activity.processCourseBook(courseBookJson);
    }

    public static void bindCourseJsonOnUi(ModuleListActivity activity) {
        activity.bindCourseJson();
    }

    public static View rootViewOf(ModuleListActivity activity) {
        return activity.getRootView();
    }

    /**
     * Rebuilds the list from the cache using the course instance id from the server response.
     * Header texts come from preferences, not from the JSON.
     */
    public final void bindCourseJson() {
        try {
            if (courseBookJson != null) {

                // The two getString results are not kept, but each throws when its key is missing,
                // which skips everything after it; the JSONException is caught silently.
                courseBookJson.getString("sectionName");
                String trimmedCourseName = SMUDEUtils.returnTrimmedCourseName(SharedPreferencesUtil.readPreferences(ModuleListActivity.this, "CommunityName", ""));
                courseNameText.setText(trimmedCourseName);

                courseBookJson.getString("sascourseInstanceID");
                String id = SharedPreferencesUtil.readPreferences(ModuleListActivity.this, AppConstants.PREF_SELECTED_SASCOURSEID, "");
                courseIdText.setText(id);


                courseInstanceId = courseBookJson.getString("courseInstanceID");

                // Throws if "modules" is missing or not a JSON object, which also stops the
                // rebuild.
                JSONObject modulesJson = new JSONObject(courseBookJson.get("modules").toString());
                List<CourseBookResponse.Modules> modules = CourseCacheDatabase.getInstance(ModuleListActivity.this).getModulesForCourse(courseInstanceId);

                // With no cached modules the current adapter stays in place.
                if (modules.size() > 0) {

                    final ModulesAdapter courseAdapter = new ModulesAdapter(modules, ModuleListActivity.this, courseInstanceId);
                    recyclerView.swapAdapter(courseAdapter,false);
                }


                if (progressDialog != null) {
                    if (progressDialog.isShowing() && !isFetching) {
                        progressDialog.dismiss();
                    }
                }
                updateAutoPlayVisibility();

                buildTopicNumberMap();
            }

        } catch (JSONException e) {


        }
    }

    /**
     * Looks up the module the cache marks as latest for this course and scrolls to it 1.5 seconds
     * later. Ids are compared ignoring case, and the first match wins.
     */
    public void scrollToLastModule(List<CourseBookResponse.Modules> modules){
        if(courseInstanceId==null)return;
        String secondaryKey =	CourseCacheDatabase.getInstance(this).getLatestSecondaryValue(courseInstanceId);

        if(secondaryKey==null)return;
        for (int index=0;  index<modules.size(); index++) {
            if(secondaryKey.equalsIgnoreCase(modules.get(index).getID())){
                scrollPosition=index;
                break;

            }
        }
        // Without a match scrollPosition keeps its earlier value, -1 at first, and -1 means no
        // scroll.
        if(recyclerView!=null&&scrollPosition!=-1){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(scrollPosition);
                }
            },1500);
        }

    }

    public int scrollPosition=-1;

    /**
     * Can be reached from the processing thread, so the dialog and header are updated through
     * runOnUiThread.
     */
    public void onLoadFailed() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                refreshCourseHeader(ModuleListActivity.this);
            }
        });
    }

    /**
     * Touches views directly, so it must run on the UI thread; callers reach it from runOnUiThread
     * or from Retrofit callbacks.
     */
    public final void updateCourseHeader() {


        String progressValue = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_PROGRESS, "0");
        float progressPercentage = (float) Double.parseDouble(progressValue);

        String performanceValue = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_PERFORMANCE, "0");
        float performancePercentage = (float) Double.parseDouble(performanceValue);

        int progressColor = SMUDEUtils.getColorValueForPerformanceV2(performancePercentage, progressPercentage);
        progressRing.setProgressColor(progressColor);
        progressRing.setStartPositionInDegrees(280);
        progressRing.setRoundEdgeProgress(true);
        progressRing.setProgress(progressPercentage);



        String trimmedCourseName = SMUDEUtils.returnTrimmedCourseName(SharedPreferencesUtil.readPreferences(this, "CommunityName", ""));
        courseNameText.setText(trimmedCourseName);

        String id = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_SASCOURSEID, "");
        courseIdText.setText(id);

    }

    /**
     * Stores the open time for the module in the cache, then opens its element list with display
     * priority, course instance id (under the community id key) and module id.
     */
    public void openModule(CourseBookResponse.Modules module) {
        CourseCacheDatabase.getInstance(this).updateBookRecord(module.getID(), SMUDEUtils.getDateTime());
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DISPLAY_PRIORITY, module.getDisplayPriority());
        bundle.putString(EXTRA_COMMUNITY_ID, courseInstanceId);
        bundle.putString(EXTRA_MODULE_ID, module.getID());
        Intent summaryCardIntent = new Intent(ModuleListActivity.this, ElementsListActivity.class);

        summaryCardIntent.putExtras(bundle);
        startActivity(summaryCardIntent);
    }

    /**
     * Numbers topics across modules in list order, with topicNo carrying on from one module to the
     * next. A topic id that appears in two modules gets two numbers; a course with no modules
     * gives an empty map.
     */
    public HashMap<String, String> buildTopicNumberMap() {
        HashMap<String, String> topicsList = new HashMap<String, String>();
        CourseCacheDatabase cache = CourseCacheDatabase.getInstance(this);
        List<CourseBookResponse.Modules> modules = cache.getModulesForCourse(courseInstanceId);
        if (modules.size() > 0) {
            int topicNo = 1;
            for (CourseBookResponse.Modules module : modules) {
                List<CourseBookResponse.Modules.CourseTopics> topics = cache.getCourseTopicsFiltered(module.getDisplayPriority(), courseInstanceId, module.getID());
                for (CourseBookResponse.Modules.CourseTopics topic : topics) {
                    topicsList.put(String.valueOf(topicNo), topic.getID());
                    topicNo++;
                }


            }

        }

        return topicsList;
    }

    public String moduleId=null;
    /**
     * Resets the fetch state set by fetchModuleContents and stops the current download. Storing
     * order 0 is the counterpart of the 1 stored on success.
     */
    public void cancelDownload() {
        try {

            isFetching = false;
            if (moduleId != null) {
                CourseCacheDatabase.getInstance(ModuleListActivity.this).saveModuleOrder(0, moduleId);
            }
            moduleId = null;
            this.selectedModule         = null;

            DownloadManager manager = (DownloadManager) SMUDEApp.getInstance().getSystemService(DOWNLOAD_SERVICE);
            long downloadId = BookDownloader.getInstance().getDownloadId();
            BookDownloader.getInstance().setDownloading(false);
            // Any other id is removed from the system DownloadManager, which cancels that download
            // and deletes its file.
            if(downloadId!=-999) {
                manager.remove(downloadId);
            }
            // The dialog closes a second later on the looper of the calling thread, so this needs
            // a thread with a looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            },1000);

        } catch (Exception ee) {
            Logger.d("SMUDE", "Cancel Download Exception :" + ee);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            };
            // runOnUiThread works from any thread, so the dialog is still closed when the code
            // above threw.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog.isShowing())progressDialog.dismiss();
                }
            });

        }
    }
}
