/*
 * Shows one course topic in three switchable panes (summary cards, a video and study materials)
 * and links it to a self-test quiz and a quiz challenge. setupViewListeners picks the starting
 * pane from itemClicked, and every later pane change goes through switchContentMode, which fills
 * fixed containers with fragments. Most lookups go through CourseCacheDatabase keyed by topicId.
 * Leaving the summary pane writes card progress once, gated by the shared progressSaveEnabled and
 * syncEnabled flags. Quiz data comes through chained encoded Volley requests (fetchQuizDetails,
 * then parseQuizDetails, then fetchChallengePersons), and summary cards come through Retrofit,
 * whose loader reports back to messageHandler.
 */
package com.evdavia.main.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.natasa.progressviews.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConfig;
import unnamed.AppConstants2;
import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import unnamed.BodyConverter;
import unnamed.CourseCacheDatabase;
import unnamed.CryptoKeys;
import com.android.volley.DefaultRetryPolicy;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.Gson;
import unnamed.ServerConfig;
import unnamed.ScoreDialogFragment;
import com.android.volley.toolbox.StringRequest;
import unnamed.StudyMaterialsFragment;
import unnamed.SummaryCardFragment;
import unnamed.SummaryCardLoader;
import unnamed.SummaryPreviewFragment;
import com.android.volley.VolleyError;
import unnamed.YouTubeVideoFragment;

/**
 * Registers itself as the click listener for the three floating action buttons, so onClick
 * dispatches on the view id. onClick also handles the summary back and grid ids, which this class
 * does not register itself.
 */
public class SummaryCardsActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout summaryContainer;
    public LinearLayout studyMaterialContainer;
    public LinearLayout youtubeContainer;
    public RelativeLayout scrollSummary;
    public LinearLayout action_Footer;
    public LinearLayout buttonContainer;
    public RelativeLayout shareContainer;
    public TextView topicsCompletedText;
    public TextView topicNameText;
    public FrameLayout cardProgressLayout;
    public FrameLayout videoNotStartedLayout;
    public FrameLayout videoProgressLayout;
    public FrameLayout videoCompleteLayout;
    public ImageView dotted_line;
    public ImageView dotted_line2;
    public FrameLayout videoNotStartedFrame;
    public LinearLayout summaryCardsLayout;
    public TextView challengeQuizButton;

    /**
     * Set to the topic's first element by fetchQuizDetails and startQuiz. Its ID is the
     * learningelementid sent in the quiz request, and startQuiz passes it on to the graded-quiz
     * title page.
     */
    public CourseBookResponse.Modules.Elements currentElement = null;

    public LinearLayout fullModePlayLayout;
    public TextView fullViewButton;
    public CircleProgressBar videoProgressBar;
    public TextView videoProgressText;
    public ImageView closeButton;
    public CircleProgressBar cardProgressBar;
    public TextView cardProgressText;
    public FrameLayout studyMaterialFrame;
    /**
     * Replaced by the content_id extra in extractArguments and by the element's content id in
     * fetchSummaryCards, where it is the id sent with the summary cards request.
     */
    public String contentId = "420637";
    /**
     * Card preview images handed to SummaryPreviewFragment when the grid view is clicked.
     * recycleBitmaps frees each one before emptying the list, while setupViewListeners empties it
     * without recycling.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public View studyView;
    public View videoView;
    public View summaryView;
    public TextView selfTestButton;
    /**
     * Key for the cache lookups in this class: the stored card total, the topic record, the first
     * element and the first video element all use it.
     */
    public String topicId = null;
    /**
     * moduleId and argCommunityId go through Integer.parseInt whenever card progress is synced.
     * They must be numeric strings by then, or Integer.parseInt throws NumberFormatException.
     */
    public String moduleId = null;
    public String argCommunityId = null;
    public ProgressDialog progressDialog;

    /**
     * When true and card progress is not being saved, onBackPressed and launchMConnectApp ask
     * videoFragment to save its progress instead. switchContentMode clears it when the topic has
     * no video elements.
     */
    public boolean videoMode;
    public String communityId;
    public String communityName;
    public String loginName;
    public QuizDetails quizDetails;
    /**
     * completedTopics is read as the number of finished cards. It feeds the percent in
     * updateTopicProgress and, compared with the stored card total, decides whether analytics
     * events fire. completedCount holds the element progress last read back from the cache.
     */
    public int completedCount, completedTopics = 0;
    public String communityCode;
    /**
     * Selects the starting pane in setupViewListeners: 1 for summary cards, 2 for video, 3 for
     * study materials. Branches 2 and 3 reset it to 1, so a later rerun of setupViewListeners
     * starts on the summary pane.
     */
    public int itemClicked = 1;
    /**
     * Card completion percent computed in updateTopicProgress. It is cast to int whenever it is
     * passed to the element progress sync call.
     */
    public float progressPercent;
    public String elementId;
    /**
     * Passed as the FOCUS argument of each YouTubeVideoFragment built here. setupViewListeners
     * sets it to "2" when the activity opens in video mode.
     */
    public String focusValue = "0";
    public String savedProgress;
    /**
     * Together with currentElementId, this is set from extras when returning from the video
     * player. setupViewListeners then calls showPendingDialog, which clears both once a next
     * element exists.
     */
    public boolean fromYoutubePlayer = false;
    public String currentElementId = null;
    /**
     * Set by switchContentMode when the topic's element matches the cache's latest value or has a
     * last access point. It is exposed through isCurrentElement and is never set back to false in
     * this class.
     */
    public boolean currentElementFlag = false;
    public long startTimestamp;
    public long endTimestamp;
    public FloatingActionButton fab_contents, fab_mconnect, fab_share;
    public Animation fab_open, fab_close, rotate_forward, rotate_backward;
    public YouTubeVideoFragment videoFragment = null;
    public FrameLayout fab_frame;
    public Boolean isFabOpen = false;
    /**
     * Set by initViews under debugFlag, so the first summary switch in that mode skips resetCards.
     * switchContentMode clears it after that one skip.
     */
    public boolean skipNextRefresh = false;
    /**
     * Card progress is written only when both syncEnabled and progressSaveEnabled are true. The
     * video and study-material listeners clear both after writing, so pane switches write progress
     * at most once until tapping the progress ring re-enables them.
     */
    public boolean syncEnabled = true;
    public boolean progressSaveEnabled = true;
    /**
     * Decoded challenge-persons response, forwarded unchanged to the challenge activity.
     */
    public String challengeResponse;
    public boolean isFullScreenExit = false;
    /**
     * Guards ScoreDialogFragment.show, so no score dialog is shown after onStop, onDestroy or
     * openNextTopic. getViewReferences resets it to false.
     */
    public boolean activityStopped = false;

    /**
     * getViewReferences attaches a share listener to this button only when AppConfig.shareEnabled
     * is set; otherwise it makes the button invisible.
     */
    public FrameLayout imageShareButton;

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void hideTopicInfo() {
        topicsCompletedText.setVisibility(View.GONE);
        topicNameText.setVisibility(View.GONE);
    }

    /**
     * Precondition: topicId must name a topic in the cache, since the looked-up topic is used
     * directly for its name.
     */
    public void showTopicName() {
        CourseBookResponse.Modules.CourseTopics topic = CourseCacheDatabase.getInstance(this).findCourseTopic(topicId);
        topicNameText.setVisibility(View.VISIBLE);
        topicNameText.setText(topic.getCourseTopicName());
    }

    /**
     * Rebuilds the card progress ring. The total card count comes from the cache, the percent
     * comes from completedTopics, and the larger of that and the element's stored progress is
     * passed to updateProgressMax, so the value sent never falls below what was stored. Any
     * exception, including one from a zero total, is logged and the remaining steps are skipped.
     */
    public void updateTopicProgress() {
        try {
            topicsCompletedText.setVisibility(View.VISIBLE);
            // The total card count is stored in the cache under the topic id itself.
            // setupViewListeners and switchContentMode read the same key to decide whether the
            // summary pane exists.
            int totalTopics = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getStoredIntByKey(topicId);
            CourseBookResponse.Modules.CourseTopics topic = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findCourseTopic(topicId);
            topicNameText.setVisibility(View.VISIBLE);
            topicNameText.setText(topic.getCourseTopicName());
            topicsCompletedText.setText(completedTopics + " / " + totalTopics + " CARDS");
            topicsCompletedText.setVisibility(View.GONE);
            // The division is in integers before the float assignment: 3 of 8 cards gives 300 / 8
            // = 37, not 37.5. A total of 0 throws ArithmeticException into the catch below.
            progressPercent = (completedTopics * 100) / totalTopics;
            cardProgressBar.setStartPositionInDegrees(270);
            cardProgressBar.setProgress(progressPercent);
            CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findElementByKey(topicId);
            elementId = elements.getID();
            completedCount = CourseCacheDatabase.getInstance(getApplication()).getLearningElementProgress("" + elementId);
            // Keeps the higher of the two values: computed 37 with stored 50 yields 50, and
            // computed 62 with stored 50 yields 62.
            if (progressPercent > completedCount) {
                progressPercent = (int) progressPercent;
            } else {
                progressPercent = completedCount;
            }
            if (elements != null)
                CourseCacheDatabase.getInstance(SummaryCardsActivity.this).updateProgressMax((int) progressPercent, elements.getID());
            cardProgressText.setText(completedTopics + "/" + totalTopics);
        } catch (Exception e) {
            Logger.d("AppLog", "Update Topics Completed Exception : " + e);
        }
    }

    /**
     * Flips the floating menu. Opening rotates the main button forward and reveals the two
     * secondary buttons, and closing reverses both. The secondary buttons accept clicks only while
     * the menu is open, and isFabOpen records the state that switchContentMode checks.
     */
    public final void toggleFab() {
        if (isFabOpen) {
            fab_contents.startAnimation(rotate_backward);
            fab_mconnect.startAnimation(fab_close);
            fab_share.startAnimation(fab_close);
            fab_mconnect.setClickable(false);
            fab_share.setClickable(false);
            isFabOpen = false;
        } else {
            fab_contents.startAnimation(rotate_forward);
            fab_mconnect.startAnimation(fab_open);
            fab_share.startAnimation(fab_open);
            fab_mconnect.setClickable(true);
            fab_share.setClickable(true);
            isFabOpen = true;
        }
    }

    /**
     * Hides and disables both quiz buttons before requesting quiz details, so they reappear only
     * when the responses arrive. parseQuizDetails shows the self-test button, and
     * fetchChallengePersons decides the challenge button. Offline, the buttons are left as they
     * are and nothing is requested.
     */
    public void loadQuizIfOnline() {
        if (SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
            challengeQuizButton.setEnabled(false);
            challengeQuizButton.setClickable(false);
            challengeQuizButton.setVisibility(View.INVISIBLE);
            selfTestButton.setEnabled(false);
            selfTestButton.setClickable(false);
            selfTestButton.setVisibility(View.INVISIBLE);
            try {
                fetchQuizDetails();
            } catch (Exception e) {
                Logger.d("AppLog", "Quiz Call Exception:" + e.toString());
                hideLoading();
            }
        }
    }

    /**
     * Recycles each bitmap and then empties the list, so the list never keeps a recycled bitmap
     * that could be handed to SummaryPreviewFragment.
     */
    public void recycleBitmaps() {
        for (int i = 0; i < bitmaps.size(); i++) {
            bitmaps.get(i).recycle();
        }
        bitmaps.clear();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_summary_cards;
    }

    /**
     * Reads launch extras with defaults. The two optional keys are read only when present, so when
     * onNewIntent calls this again, their earlier values survive an intent that omits them. A null
     * bundle changes nothing.
     */
    @Override
    public void extractArguments(Bundle bundle) {
        if (bundle != null) {
            contentId = bundle.getString("content_id", "420573");
            topicId = bundle.getString("content_topic_id", null);
            moduleId = bundle.getString("module_id", null);
            argCommunityId = bundle.getString("community_id", null);
            itemClicked = bundle.getInt("item_clicked", 1);
            isFullScreenExit = bundle.getBoolean("FULL_SCREEN_EXIT");
            if (bundle.containsKey("from_youtube_player")) {
                fromYoutubePlayer = bundle.getBoolean("from_youtube_player", false);
            }
            if (bundle.containsKey("current_element_id")) {
                currentElementId = bundle.getString("current_element_id", null);
            }
        }
    }

    /**
     * Records the module's access time, opens the element list for the topic's community and
     * module, and finishes this activity. It does nothing when topicId is null.
     */
    public void openElementsList() {
        if (topicId != null) {
            CourseBookResponse.Modules.CourseTopics topic = CourseCacheDatabase.getInstance(this).findCourseTopic(topicId);
            CourseCacheDatabase.getInstance(SummaryCardsActivity.this).updateBookRecord(topic.getModuleID(), SMUDEUtils.getDateTime());
            Bundle extras = new Bundle();
            extras.putString(ModuleListActivity.EXTRA_COMMUNITY_ID, topic.getCommunityID());
            extras.putString(ModuleListActivity.EXTRA_MODULE_ID, topic.getModuleID());
            Intent intent = new Intent(SummaryCardsActivity.this, ElementsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the whole screen state: hides the optional panes, wires every listener, chooses the
     * starting pane from itemClicked, attaches the summary, study-material and video fragments,
     * and starts the quiz lookup. onResume reruns it when debugFlag is set, so each step has to
     * cope with running a second time.
     */
    public void setupViewListeners() {
        // A new dialog is created on each run because hideProgressDialog nulls the field, and the
        // quiz request started below shows this dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_text));
        buttonContainer.setVisibility(View.GONE);
        studyMaterialContainer.setVisibility(View.GONE);
        youtubeContainer.setVisibility(View.GONE);
        fullModePlayLayout.setVisibility(View.GONE);
        selfTestButton.setText("SELF TEST");
        // The network is checked on each tap. Without a connection only a snackbar appears, and
        // with one the cached quiz details decide what happens.
        selfTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                    SMUDEUtils.showSnackbar(getRootView(), "Info", getString(R.string.no_network_dialog_desc));
                } else if (quizDetails != null && quizDetails.getEntity().getIsVideoQuiz() == 1) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                    setTheme(R.style.CustomAlertDialog);
                    AlertDialog.Builder downloadQuizFilesDialogBuilder;
                    AlertDialog downloadQuizFilesDialog;
                    downloadQuizFilesDialogBuilder = new AlertDialog.Builder(SummaryCardsActivity.this);
                    downloadQuizFilesDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    downloadQuizFilesDialogBuilder.setCancelable(false);
                    downloadQuizFilesDialogBuilder.setTitle("Oops")
                            .setMessage("Looks like it's a Video Quiz, Kindly attempt it from Web!!")
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    downloadQuizFilesDialog = downloadQuizFilesDialogBuilder.create();
                    downloadQuizFilesDialog.show();
                } else {
                    startQuiz();
                }
            }
        });
        // Opens the topic's first video in the full-screen player, passing the bare video id from
        // extractYoutubeId. An empty id shows the video error snackbar instead.
        fullViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(getApplicationContext()).getFirstVideoElement(topicId);
                String youtubeURL = SMUDEUtils.getYoutubeUrlFromContentBody(elements.getContentBody());
                String m = extractYoutubeId(youtubeURL);
                if (!m.equals("")) {
                    Intent intent = new Intent(getApplicationContext(), YouTubeVideoPlayerActivity.class);
                    intent.putExtra("IsStudyMaterial", "1");
                    intent.putExtra("VIDEOURL", m);
                    intent.putExtra("Element_ID", elements.getID());
                    intent.putExtra("current_coursetopic_id", elements.getcourseTopicID());
                    intent.putExtra("current_element_id", elements.getID());
                    intent.putExtra("moduleID", elements.getModuleid());
                    intent.putExtra("communityID", elements.getCommunityid());
                    if (elements != null) {
                        intent.putExtra("BUNDLE_ELEMENT_ID", elements.getID());
                    }
                    startActivity(intent);
                } else {
                    SMUDEUtils.showSnackbar(getRootView(), AppConstants.VIDEO_ERROR_MESSAGE, "CLOSE");
                }
            }
        });
        // Summary start. With cards stored for the topic (a non-zero total), it shows the summary
        // pane. With none, it turns off progress saving and sync and falls back to study
        // materials. Outside debugFlag, the start time is saved to preferences under
        // START_TIME_KEY.
        if (itemClicked == 1) {
            progressSaveEnabled = true;
            if (AppConstants2.debugFlag) {
                youtubeContainer.setVisibility(View.GONE);
                studyMaterialContainer.setVisibility(View.GONE);
                fullModePlayLayout.setVisibility(View.GONE);
                videoNotStartedLayout.setVisibility(View.GONE);
                studyMaterialFrame.setVisibility(View.GONE);
                dotted_line.setVisibility(View.GONE);
                dotted_line2.setVisibility(View.GONE);
            } else {
                summaryContainer.setFocusable(true);
                summaryContainer.setFocusableInTouchMode(true);
                String mysqlTimeStamp = SMUDEUtils.getMysqlTimeStamp();
                SharedPreferencesUtil.savePreferences(SummaryCardsActivity.this, AppConstants2.START_TIME_KEY, mysqlTimeStamp);
            }
            shareContainer.setVisibility(View.GONE);
            int totalTopics = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getStoredIntByKey(topicId);
            if (totalTopics != 0)
                switchContentMode(true, false, false);
            else {
                syncEnabled = false;
                progressSaveEnabled = false;
                switchContentMode(false, false, true);
            }
        }
        // Video start: progress saving and sync are turned off, FOCUS becomes "2", the share bar
        // is shown, and the start time is stored before switching to the video pane.
        if (itemClicked == 2) {
            progressSaveEnabled = false;
            videoMode = true;
            syncEnabled = false;
            focusValue = "2";
            youtubeContainer.setFocusable(true);
            youtubeContainer.setFocusableInTouchMode(true);
            shareContainer.setVisibility(View.VISIBLE);
            itemClicked = 1;
            String mysqlTimeStamp = SMUDEUtils.getMysqlTimeStamp();
            SharedPreferencesUtil.savePreferences(SummaryCardsActivity.this, AppConstants2.START_TIME_KEY, mysqlTimeStamp);
            switchContentMode(false, true, false);
        }
        // Study-material start: progress saving and sync are off and the share bar is hidden
        // before switching panes.
        if (itemClicked == 3) {
            progressSaveEnabled = false;
            syncEnabled = false;
            shareContainer.setVisibility(View.GONE);
            scrollSummary.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            itemClicked = 1;
            switchContentMode(false, false, true);
        }
        // hasNewStatus decides the layout. With it, the summary card fragment is attached for
        // topicId. Without it, the screen is forced to study materials and the progress ring,
        // video states, dotted lines and share bar are all hidden. The same flag later chooses
        // between the topic name and the module name for the title.
        boolean newVersion = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasNewStatus(topicId);
        bitmaps.clear();
        if (progressDialog != null && !AppConstants2.debugFlag) {
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.loading_text));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        if (newVersion) {
            SummaryCardFragment.getInstance().setContentId(topicId);
            if (!SummaryCardFragment.getInstance().isAdded()) {
                replaceFragment(SummaryCardFragment.getInstance(), null, summaryContainer.getId());
            }
        } else {
            switchContentMode(false, false, true);
            youtubeContainer.setVisibility(View.GONE);
            cardProgressLayout.setVisibility(View.GONE);
            videoProgressLayout.setVisibility(View.GONE);
            videoNotStartedLayout.setVisibility(View.GONE);
            videoCompleteLayout.setVisibility(View.GONE);
            dotted_line.setVisibility(View.GONE);
            dotted_line2.setVisibility(View.GONE);
            studyMaterialFrame.setEnabled(false);
            shareContainer.setVisibility(View.GONE);
        }
        // Runs after the pane is chosen and the dialog is configured, since fetchQuizDetails shows
        // that dialog.
        loadQuizIfOnline();
        // The challenge button stays hidden until fetchChallengePersons finds challengers. A tap
        // forwards the community, quiz and raw challenge data, sets QuizTitlePage.fromSummaryCards
        // to true and closes this screen.
        challengeQuizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                    SMUDEUtils.showSnackbar(getRootView(), "Info", getString(R.string.no_network_dialog_desc));
                } else {
                    Intent intent = new Intent(getApplicationContext(), QuizChallengeTitleActivity.class);
                    intent.putExtra("CourseID", communityId);
                    intent.putExtra("QuizDetail", quizDetails);
                    intent.putExtra("CourseCode", communityCode);
                    intent.putExtra("CourseName", communityName);
                    intent.putExtra("ChallengeResponse", challengeResponse);
                    QuizTitlePage.fromSummaryCards = true;
                    startActivity(intent);
                    finish();
                }
            }
        });
        if (newVersion) {
            CourseBookResponse.Modules.CourseTopics topic = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findCourseTopic(topicId);
            if (topic != null) {
                topicNameText.setVisibility(View.VISIBLE);
                topicNameText.setText(topic.getCourseTopicName());
            }
        } else {
            topicsCompletedText.setVisibility(View.GONE);
            CourseBookResponse.Modules.CourseTopics topic = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findCourseTopic(topicId);
            // Without the new status, the title shows the module name looked up by the topic's
            // module and communityId. communityId is read from preferences by fetchQuizDetails,
            // which loadQuizIfOnline runs just above only when online, so offline it is still null
            // here.
            CourseBookResponse.Modules modules = topic == null ? null : CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getModulesByKeys("", topic.getModuleID(), communityId);
            if (topic != null && modules != null) {
                topicNameText.setText(modules.getName());
            }
        }
        loadVideoFragment();
        // Tapping the progress ring returns to the summary pane and re-enables progress saving and
        // sync, so the next switch away writes card progress again.
        cardProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConstants2.debugFlag) {
                    youtubeContainer.setVisibility(View.GONE);
                    studyMaterialContainer.setVisibility(View.GONE);
                }
                progressSaveEnabled = true;
                syncEnabled = true;
                shareContainer.setVisibility(View.GONE);
                switchContentMode(true, false, false);
            }
        });
        // Switching to video first writes card progress once if it is still enabled. The latest
        // card value is stored under elementId, progressPercent is queued for sync and a sync is
        // requested, and then both flags are cleared.
        videoNotStartedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syncEnabled && progressSaveEnabled) {
                    savedProgress = CourseCacheDatabase.getInstance(getApplication()).getLatestCardValue(topicId);
                    CourseCacheDatabase.getInstance(getApplication()).saveKeyValue(elementId, savedProgress);
                    ProgressCalculationUtil.makeSyncAdapterElementProgressCall(SummaryCardsActivity.this,
                            (int) progressPercent, Integer.parseInt(argCommunityId), Integer.parseInt(moduleId), Integer.parseInt(elementId));
                    SMUDEUtils.requestSyncAdapter();
                    progressSaveEnabled = false;
                    syncEnabled = false;
                }
                videoMode = true;

                // Analytics fire only when leaving a visible summary pane with unfinished cards,
                // at least one video and learning analytics enabled. The topic name is put into
                // the shared title field before the event.
                int countElements = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).countVideoElements(topicId);
                int totalTopics = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getStoredIntByKey(topicId);

                // ANALYTICS SUMMARY CARDS CLICK
                if (summaryContainer.isShown() && countElements != 0 && completedTopics != totalTopics && AppConfig.learnEnabled) {
                    ApiConstants.FA_TITLE_NAME = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findCourseTopic(topicId).getCourseTopicName();// setting Title Name as Topic Name
                    SMUDEUtils.myEvent(SummaryCardsActivity.this, "content_Summary Card");
                }
                shareContainer.setVisibility(View.VISIBLE);
                String mysqlTimeStamp = SMUDEUtils.getMysqlTimeStamp();
                SharedPreferencesUtil.savePreferences(SummaryCardsActivity.this, AppConstants2.START_TIME_KEY, mysqlTimeStamp);
                switchContentMode(false, true, false);
            }
        });
        // Performs the same one-time progress write as the video listener, then switches to study
        // materials. Its analytics check, unlike the video one, does not require the topic to have
        // a video.
        studyMaterialFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressSaveEnabled && syncEnabled) {
                    savedProgress = CourseCacheDatabase.getInstance(getApplication()).getLatestCardValue(topicId);
                    CourseCacheDatabase.getInstance(getApplication()).saveKeyValue(elementId, savedProgress);
                    CourseCacheDatabase.getInstance(getApplication()).saveKeyValue(elementId, savedProgress);
                    ProgressCalculationUtil.makeSyncAdapterElementProgressCall(SummaryCardsActivity.this,
                            (int) progressPercent, Integer.parseInt(argCommunityId), Integer.parseInt(moduleId), Integer.parseInt(elementId));
                    SMUDEUtils.requestSyncAdapter();
                    progressSaveEnabled = false;
                    syncEnabled = false;
                }
                int totalTopics = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getStoredIntByKey(topicId);
                if (summaryContainer.isShown() && completedTopics != totalTopics && AppConfig.learnEnabled) {
                    ApiConstants.FA_TITLE_NAME = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findCourseTopic(topicId).getCourseTopicName();
                    SMUDEUtils.myEvent(SummaryCardsActivity.this, "content_Summary Card");
                }
                shareContainer.setVisibility(View.GONE);
                switchContentMode(false, false, true);
            }
        });
        // The close icon behaves exactly like the back button, including its progress save and
        // navigation.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Entered from the video player with an element id, so the score dialog is offered for the
        // element that follows it.
        if (fromYoutubePlayer && currentElementId != null) {
            showPendingDialog(currentElementId);
        }
    }

    /**
     * Attaches the shared StudyMaterialsFragment for the topic and module, then builds a new
     * YouTubeVideoFragment for the topic's first video and puts it on the back stack. A topic
     * without videos hides the video pane, and one with no elements at all hides the button and
     * share bars. videoFragment ends up pointing at the fragment built last.
     */
    public final void loadVideoFragment() {
        StudyMaterialsFragment fragment = StudyMaterialsFragment.getInstance();
        fragment.setCourseTopicId(topicId);
        fragment.onRefresh(moduleId);
        if (!fragment.isAdded()) {
            replaceFragment(fragment, null, studyMaterialContainer.getId());
        }

        final CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(this).getFirstVideoElement(topicId);
        if (element != null) {
            final String youtubeURL = SMUDEUtils.getYoutubeUrlFromContentBody(element.getContentBody());
            Bundle args = new Bundle();
            args.putString("VIDEOURL", youtubeURL);
            args.putString("FOCUS", focusValue);
            args.putString("element_id", element.getID());
            YouTubeVideoFragment fragment1 = new YouTubeVideoFragment();
            videoFragment = fragment1;
            fragment1.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(youtubeContainer.getId(), fragment1);
            transaction.addToBackStack(null);
            transaction.commit();
            // itemClicked is reset so any later setupViewListeners run starts on the summary pane.
            itemClicked = 1;
        } else {
            youtubeContainer.setVisibility(View.GONE);
        }

        CourseBookResponse.Modules.Elements element2 = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findFirstElement(topicId);
        if (element2 == null) {
            buttonContainer.setVisibility(View.GONE);
            shareContainer.setVisibility(View.GONE);
        }
    }

    public boolean fabVisible;

    /**
     * Binds views and loads the four floating-menu animations. Two pairs refer to the same views:
     * videoNotStartedFrame and videoNotStartedLayout share one id, and dotted_line2 is bound to
     * dotted_line0. The floating menu starts hidden with fabVisible false, and the image share
     * button is shown in its place.
     */
    @Override
    public void getViewReferences() {
        summaryContainer = (LinearLayout) findViewById(R.id.ll_summary_fragment);
        shareContainer = (RelativeLayout) findViewById(R.id.ll_share_fragment);
        studyMaterialContainer = (LinearLayout) findViewById(R.id.ll_studymaterials_fragment);
        youtubeContainer = (LinearLayout) findViewById(R.id.ll_youtube_fragment);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_button_fragment);
        scrollSummary = (RelativeLayout) findViewById(R.id.scroll_summary);
        challengeQuizButton = getTextView(R.id.tv_challenge_quiz);
        summaryCardsLayout = (LinearLayout) findViewById(R.id.layout_summary_cards);
        topicsCompletedText = (TextView) summaryCardsLayout.findViewById(R.id.tv_topics_completed);
        topicNameText = (TextView) summaryCardsLayout.findViewById(R.id.tv_topic_name);
        cardProgressLayout = (FrameLayout) findViewById(R.id.card_progress_layout);
        videoNotStartedLayout = (FrameLayout) findViewById(R.id.video_not_started_layout);
        studyMaterialFrame = (FrameLayout) findViewById(R.id.study_materail_frame);
        selfTestButton = getTextView(R.id.tv_self_test);
        videoProgressBar = (CircleProgressBar) findViewById(R.id.video_progress);
        videoProgressText = (TextView) findViewById(R.id.video_progress_text);
        videoProgressBar.setStartPositionInDegrees(270);
        cardProgressBar = (CircleProgressBar) findViewById(R.id.card_progress);
        cardProgressText = (TextView) findViewById(R.id.card_progress_text);
        studyView = findViewById(R.id.study_view);
        videoView = findViewById(R.id.video_view);
        summaryView = findViewById(R.id.summary_view);
        videoNotStartedFrame = (FrameLayout) findViewById(R.id.video_not_started_layout);
        videoProgressLayout = (FrameLayout) findViewById(R.id.video_progress_layout);
        videoCompleteLayout = (FrameLayout) findViewById(R.id.video_complete_layout);
        dotted_line = (ImageView) findViewById(R.id.dotted_line);
        dotted_line2 = (ImageView) findViewById(R.id.dotted_line0);
        action_Footer = (LinearLayout) findViewById(R.id.layout_action_footer);
        fullViewButton = getTextView(R.id.tv_btn_full_view);
        fullModePlayLayout = getLinearLayout(R.id.ll_full_mode_play);
        closeButton = (ImageView) findViewById(R.id.close);
        // Cleared here so score dialogs can show again once the views are bound.
        activityStopped = false;

        fab_contents = (FloatingActionButton) findViewById(R.id.fabContents);
        fab_mconnect = (FloatingActionButton) findViewById(R.id.fabMconnect);
        fab_share = (FloatingActionButton) findViewById(R.id.fabShare);
        imageShareButton = (FrameLayout) findViewById(R.id.imageShare);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        fab_contents.setOnClickListener(this);
        fab_mconnect.setOnClickListener(this);
        fab_share.setOnClickListener(this);

        fab_frame = (FrameLayout) findViewById(R.id.fl_fab);
        fabVisible = false;
        imageShareButton.setVisibility(View.VISIBLE);
        fab_frame.setVisibility(View.GONE);

        // Sharing follows the pane on screen: when the video pane is visible the first video
        // element is shared, otherwise the topic's element. A missing element throws into the
        // catch, and nothing is shared.
        if (AppConfig.shareEnabled) {
            imageShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String communityid = "";
                        String contentid = "";
                        String moduleid = "";
                        String topicID = "";
                        String elementid = "";
                        if (youtubeContainer.getVisibility() == View.VISIBLE) {
                            CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getFirstVideoElement(topicId);
                            communityid = elements.getCommunityid();
                            contentid = elements.getContentid();
                            moduleid = elements.getModuleid();
                            topicID = elements.getcourseTopicID();
                            elementid = elements.getID();
                        } else {
                            CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findElementByKey(topicId);
                            communityid = elements.getCommunityid();
                            contentid = elements.getContentid();
                            moduleid = elements.getModuleid();
                            topicID = elements.getcourseTopicID();
                            elementid = elements.getID();
                        }
                        SMUDEUtils.shareDynamicUrl(SummaryCardsActivity.this, communityid, contentid, moduleid, topicID, elementid);
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                }
            });
        } else {
            imageShareButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In debugFlag mode the first summary switch skips resetCards; the screen is then built by
     * setupViewListeners.
     */
    @Override
    public void initViews() {
        if (AppConstants2.debugFlag) {
            skipNextRefresh = true;
        }
        setupViewListeners();
    }

    public boolean isCurrentElement() {
        return currentElementFlag;
    }

    public boolean isFullScreenExit() {
        return isFullScreenExit;
    }

    public void showProgressViews() {
        cardProgressLayout.setVisibility(View.VISIBLE);
        dotted_line.setVisibility(View.VISIBLE);
        dotted_line2.setVisibility(View.VISIBLE);
    }

    /**
     * Requests quiz details for the topic's first element. It reads user and community data, shows
     * the loading dialog except under debugFlag, and posts an encoded JSON body. A usable reply
     * goes to parseQuizDetails, which chains fetchChallengePersons, and that later reply is what
     * dismisses the dialog. A topic with no elements sends nothing.
     */
    public void fetchQuizDetails() {
        try {
            SMUDEUtils.clearVolleyCacheInstance();
            loginName = SMUDEUtils.getLoginName(SummaryCardsActivity.this);
            communityId = SharedPreferencesUtil.readPreferences(SummaryCardsActivity.this, "CommunityID", "");
            communityName = SharedPreferencesUtil.readPreferences(SummaryCardsActivity.this, "CommunityName", "");
            communityCode = SharedPreferencesUtil.readPreferences(SummaryCardsActivity.this, "CommunityCode", "");
            currentElement = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findFirstElement(topicId);
            if (currentElement != null) {
                if (!progressDialog.isShowing() && !AppConstants2.debugFlag) {
                    progressDialog.show();
                }
                // The request body and the reply both pass through BodyConverter built with
                // CryptoKeys.KEY: getBody encodes the JSON string, and onResponse decodes the
                // reply before any checks.
                final BodyConverter util = new BodyConverter(CryptoKeys.KEY);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("loginname", loginName);
                jsonBody.put("communityid", communityId);
                jsonBody.put("learningelementid", currentElement.getID());
                jsonBody.put("activities", "quiz");
                jsonBody.put("channel", "EMACBV2");
                jsonBody.put("contents", "channel");
                jsonBody.put("sourcetype", "ANDROID");
                final String requestBody = jsonBody.toString();
                String url = ServerConfig.getBaseUrl() + "/v4/Student/Community/CommunityPlan/Element.json";
                Request<String> request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String requestResult) {
                        try {
                            String result = util.decode(requestResult);
                            Log.d("Response", result.toString());
                            // An "invalid_grant" reply or an empty array triggers a token refresh.
                            // If the refresh succeeds, this method reruns in full; if it fails,
                            // the user is logged out.
                            if (result.contains("invalid_grant") || result.equalsIgnoreCase("[]")) {
                                boolean updated = SMUDEUtils.updateToken();
                                if (updated) {
                                    fetchQuizDetails();
                                    return;
                                }
                                SMUDEUtils.logout(SummaryCardsActivity.this);
                            }
                            // Parsing runs when the text has no "error", or when it contains "ID"
                            // anyway, so a reply mentioning both is still parsed.
                            if (!result.contains("error") || result.contains("ID")) {
                                parseQuizDetails(result);
                            }
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        SMUDEUtils.printStack(error);
                    }
                }) {
                    // getBody returns null when encoding fails or yields null, and the request
                    // then goes out without a body.
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            byte[] da = null;
                            String de = util.encode(requestBody);
                            if (de != null) {
                                da = de.getBytes("utf-8");
                            }
                            return da;
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    // Client id, API key and instance headers are always sent; access and refresh
                    // tokens are sent only when AppConfig.accessTokenEnabled is set.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                        params.put(ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                        params.put("instance", ApiConstants.INSTANCE_NAME_VALUE);
                        if (AppConfig.accessTokenEnabled) {
                            params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                            params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                        }
                        return params;
                    }
                };
                // Volley waits 20000 ms and retries once. With backoff multiplier 1.0 the timeout
                // grows by its own size, so the retry waits 40000 ms. The request is tagged with
                // QuizTitlePage's simple name in the app queue.
                request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
                SMUDEApp.getAppInstance().addToRequestQueueWithTag(request, QuizTitlePage.class.getSimpleName());
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Sends the same request as fetchQuizDetails, but for a given element and that element's
     * community. The reply goes to handleQuizResponse, which picks the quiz screen. Exceptions
     * while building or handling the request are swallowed.
     */
    public void fetchElementQuiz(final CourseBookResponse.Modules.Elements elements) {
        try {
            SMUDEUtils.clearVolleyCacheInstance();
            loginName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
            communityId = elements.getCommunityid();
            communityName = SharedPreferencesUtil.readPreferences(SMUDEApp.getInstance(), "CommunityName", "");
            communityCode = SharedPreferencesUtil.readPreferences(SMUDEApp.getInstance(), "CommunityCode", "");
            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).findFirstElement(elements.getcourseTopicID()) != null) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                final BodyConverter util = new BodyConverter(CryptoKeys.KEY);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("loginname", loginName);
                jsonBody.put("communityid", elements.getCommunityid());
                jsonBody.put("learningelementid", elements.getID());
                jsonBody.put("activities", "quiz");
                jsonBody.put("channel", "EMACBV2");
                jsonBody.put("contents", "channel");
                jsonBody.put("sourcetype", "ANDROID");
                final String requestBody = jsonBody.toString();
                String url = ServerConfig.getBaseUrl() + "/v4/Student/Community/CommunityPlan/Element.json";
                Request<String> request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String requestResult) {
                        try {
                            String result = util.decode(requestResult);
                            // After a token problem this branch always stops: it either reruns for
                            // the same element or logs out, and the current reply is never parsed.
                            if (result.contains("invalid_grant") || result.equalsIgnoreCase("[]")) {
                                boolean updated = SMUDEUtils.updateToken();
                                if (updated) {
                                    fetchElementQuiz(elements);
                                } else {
                                    SMUDEUtils.logout(SummaryCardsActivity.this);
                                }
                                return;
                            }
                            if (!result.contains("error") || result.contains("ID")) {
                                handleQuizResponse(result, elements);
                            }
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            byte[] da = null;
                            String de = util.encode(requestBody);
                            if (de != null) {
                                da = de.getBytes("utf-8");
                            }
                            return da;
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                        params.put(ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                        params.put("instance", ApiConstants.INSTANCE_NAME_VALUE);
                        if (AppConfig.accessTokenEnabled) {
                            params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                            params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                        }
                        return params;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
                SMUDEApp.getAppInstance().addToRequestQueueWithTag(request, QuizTitlePage.class.getSimpleName());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves progress before leaving: card progress when it is still enabled, otherwise video
     * progress in video mode. Under debugFlag it clears the flag and returns home. It then fires
     * the summary analytics event and either opens the element list or finishes. Any exception
     * still finishes the activity, going home first when debugFlag was set.
     */
    @Override
    public void onBackPressed() {
        try {
            if (progressSaveEnabled && syncEnabled) {
                savedProgress = CourseCacheDatabase.getInstance(getApplication()).getLatestCardValue(topicId);
                CourseCacheDatabase.getInstance(SummaryCardsActivity.this).saveKeyValue(elementId, savedProgress);
                ProgressCalculationUtil.makeSyncAdapterElementProgressCall(SummaryCardsActivity.this,
                        (int) progressPercent, Integer.parseInt(argCommunityId), Integer.parseInt(moduleId), Integer.parseInt(elementId));

                SMUDEUtils.requestSyncAdapter();
            } else if (videoMode) {
                videoFragment.saveProgress();
            }
            Log.d("Progress====>;", String.valueOf(CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getLearningElementProgress("" + elementId)));
            if (AppConstants2.debugFlag) {
                AppConstants2.debugFlag = false;
                Intent homeIntent = new Intent(SummaryCardsActivity.this, HomeScreenActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                SummaryCardsActivity.this.finish();
            }

            // Analytics Summary content click event
            int totalTopics = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getStoredIntByKey(topicId);
            // Fires the summary analytics event only if the summary pane is on screen, learning
            // analytics are enabled and not all cards are finished.
            if (summaryContainer.isShown() && AppConfig.learnEnabled && completedTopics != totalTopics) {
                ApiConstants.FA_TITLE_NAME = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findCourseTopic(topicId).getCourseTopicName();// setting Title Name as Topic Name
                SMUDEUtils.myEvent(SummaryCardsActivity.this, "content_Summary Card");
            }

            // AppConfig.openElementsEnabled chooses between returning to the element list, which
            // also finishes this screen, and simply finishing.
            if (AppConfig.openElementsEnabled) {
                openElementsList();
            } else {
                SummaryCardsActivity.this.finish();
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            if (AppConstants2.debugFlag) {
                AppConstants2.debugFlag = false;
                Intent homeIntent = new Intent(SummaryCardsActivity.this, HomeScreenActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
            SummaryCardsActivity.this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_summary_back:
                onBackPressed();
                break;
            // The grid view removes the card fragment. Previews replace it only when bitmaps
            // exist; otherwise the summary container is left empty.
            case R.id.iv_summary_grid:
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(SummaryCardFragment.getInstance());
                transaction.commit();
                if (bitmaps.size() > 0) {
                    SummaryPreviewFragment.getInstance().setPreviews(bitmaps);
                    if (!SummaryPreviewFragment.getInstance().isAdded()) {
                        replaceFragment(SummaryPreviewFragment.getInstance(), null, summaryContainer.getId());
                    }
                }
                break;
            case R.id.fabContents:
                toggleFab();
                break;
            case R.id.fabMconnect:
                launchMConnectApp();
                break;
            // Uses the same sharing logic as the image share button. With sharing disabled, it
            // only hides that button.
            case R.id.fabShare:
                try {
                    if (AppConfig.shareEnabled) {
                        String communityid = "";
                        String contentid = "";
                        String moduleid = "";
                        String topicID = "";
                        String elementid = "";
                        if (youtubeContainer.getVisibility() == View.VISIBLE) {
                            CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getFirstVideoElement(topicId);
                            communityid = elements.getCommunityid();
                            contentid = elements.getContentid();
                            moduleid = elements.getModuleid();
                            topicID = elements.getcourseTopicID();
                            elementid = elements.getID();
                        } else {
                            CourseBookResponse.Modules.Elements elements = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findElementByKey(topicId);
                            communityid = elements.getCommunityid();
                            contentid = elements.getContentid();
                            moduleid = elements.getModuleid();
                            topicID = elements.getcourseTopicID();
                            elementid = elements.getID();
                        }
                        SMUDEUtils.shareDynamicUrl(SummaryCardsActivity.this, communityid, contentid, moduleid, topicID, elementid);
                    } else {
                        imageShareButton.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
                break;
        }
    }

    /**
     * Clears the static debugFlag so it does not carry over to later instances, marks the activity
     * stopped so score dialogs are not shown, and dismisses the loading dialog.
     */
    @Override
    public void onDestroy() {
        AppConstants2.debugFlag = false;
        activityStopped = true;
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Only refreshes fields from the new extras. The screen is not rebuilt here; onResume reruns
     * setupViewListeners only under debugFlag.
     */
    @Override
    public void onNewIntent(Intent intent) {
        extractArguments(intent.getExtras());
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Shows the shared error message on every resume while AppConstants2.retryFlag is set.
        if (AppConstants2.retryFlag) {
            SMUDEUtils.showErrorMessage(this);
        }

        try {
            if (AppConstants2.debugFlag) {
                setupViewListeners();
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Clears the app's Volley cache on every stop and blocks score dialogs until the views are
     * bound again.
     */
    @Override
    public void onStop() {
        super.onStop();
        activityStopped = true;
        SMUDEApp.getAppInstance().getRequestQueue().getCache().clear();
    }

    /**
     * Offers the score dialog for the topic's element when dialogs are enabled, a next element
     * exists and the dialog is not already added. When the activity is stopped, the element id is
     * still set on the dialog, but nothing is shown.
     */
    public void showElementDialog(String topicId) {
        if (AppConfig.dialogEnabled
                && CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getNextElementId(CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findElementByKey(topicId).getID()) != null
                && !ScoreDialogFragment.getInstance().isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ScoreDialogFragment.getInstance().setStyle(1, 0);
            ScoreDialogFragment.getInstance().setElementId(CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findElementByKey(topicId).getID());
            if (!activityStopped) {
                ScoreDialogFragment.getInstance().show(transaction, "dialog");
            }
        }
    }

    /**
     * Launches the reader as a new task, passing the two paths and the attachment's element,
     * community and module ids.
     */
    public void openEpubReader(String epubPath, String epubFullPath, CourseBookResponse.Modules.Elements.Attachments av) {
        Intent intent = new Intent(this, EPubReader.class);
        intent.putExtra("ePubPath", epubPath);
        intent.putExtra("ePubFullPath", epubFullPath);
        intent.putExtra("current_element_id", av.getElementID());
        intent.putExtra("communityID", av.getCommunity_ID());
        intent.putExtra("moduleID", av.getModuleID());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Works like showElementDialog but for a given element id. The pending flags from the video
     * player are cleared once a next element exists, even if the activity is stopped and no dialog
     * appears. With no next element, they stay set.
     */
    public void showPendingDialog(String elementId) {
        if (AppConfig.dialogEnabled) {
            if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getNextElementId(elementId) != null) {
                if (ScoreDialogFragment.getInstance().isAdded()) {
                    return;
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                ScoreDialogFragment.getInstance().setStyle(1, 0);
                ScoreDialogFragment.getInstance().setElementId(elementId);
                if (!activityStopped) {
                    ScoreDialogFragment.getInstance().show(transaction, "dialog");
                }
                fromYoutubePlayer = false;
                currentElementId = null;
            }
        }
    }

    /**
     * Saves progress the way onBackPressed does, without clearing the flags, then opens the
     * external app with the hard-coded package name.
     */
    public final void launchMConnectApp() {
        try {
            if (progressSaveEnabled && syncEnabled) {
                savedProgress = CourseCacheDatabase.getInstance(getApplication()).getLatestCardValue(topicId);
                CourseCacheDatabase.getInstance(SummaryCardsActivity.this).saveKeyValue(elementId, savedProgress);
                ProgressCalculationUtil.makeSyncAdapterElementProgressCall(SummaryCardsActivity.this,
                        (int) progressPercent, Integer.parseInt(argCommunityId), Integer.parseInt(moduleId), Integer.parseInt(elementId));
                SMUDEUtils.requestSyncAdapter();
            } else if (videoMode) {
                videoFragment.saveProgress();
            }
            openExternalApp(SummaryCardsActivity.this, "MConnect", "com.example.geofencing");
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Returns ApplicationInfo.enabled. A package that is not found prints the stack trace and
     * returns false.
     */
    public static boolean isPackageEnabled(Context context, String pName) {
        boolean isInstalled = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pName, 0);
            if (info != null)
                isInstalled = info.enabled;
        } catch (PackageManager.NameNotFoundException exception) {
            SMUDEUtils.printStack(exception);
        }
        return isInstalled;
    }

    /**
     * GET_ACTIVITIES affects only what the returned info holds; whether the package is found alone
     * decides the result.
     */
    public static boolean isPackageInstalled(Context context, String pName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks installation first and then enabled state, and a toast names which check failed using
     * the given app name. The package's launch intent is started only when both checks pass.
     */
    public static void openExternalApp(Context context, String appName, String pName) {
        if (isPackageInstalled(context, pName)) {
            if (SummaryCardsActivity.isPackageEnabled(context, pName)) {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(pName));
            } else {
                Toast.makeText(context, appName + " app is not enabled.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, appName + " app is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the quiz player directly with the given details and closes this screen. A null
     * argument does nothing.
     */
    public void openQuizPlayer(QuizDetails qD) {
        if (qD != null) {
            Intent intent = new Intent(SummaryCardsActivity.this, QuizPlayer.class);
            intent.putExtra("CourseID", communityId);
            intent.putExtra("QuizDetail", qD);
            QuizTitlePage.fromSummaryCards = false;
            startActivity(intent);
            finish();
        }
    }

    /**
     * Graded-quiz entry. The course name and code come from the quizDetails field, not from the
     * element, so that field must be set first; handleQuizResponse assigns it just before calling.
     */
    public void openQuizTitle(CourseBookResponse.Modules.Elements elements) {
        if (quizDetails != null) {
            Intent intent = new Intent(SummaryCardsActivity.this, QuizTitlePage.class);
            intent.putExtra("CourseID", communityId);
            intent.putExtra("CourseName", quizDetails.getDisplayCourseName());
            intent.putExtra("CourseCode", quizDetails.getSasCourseID());
            intent.putExtra("Element", elements);
            QuizTitlePage.fromSummaryCards = false;
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stores the start time before validating the URL, so even an unplayable video updates
     * START_TIME_KEY. A playable video goes to the player with this activity's module and
     * community ids, and this screen closes.
     */
    public void openStudyVideo(String url, CourseBookResponse.Modules.Elements.Attachments av) {
        String m = extractYoutubeId(url);
        String mysqlTimeStamp = SMUDEUtils.getMysqlTimeStamp();
        SharedPreferencesUtil.savePreferences(SummaryCardsActivity.this, AppConstants2.START_TIME_KEY, mysqlTimeStamp);
        if (!m.equals("")) {
            Intent intent = new Intent(SummaryCardsActivity.this, YouTubeVideoPlayerActivity.class);
            intent.putExtra("IsStudyMaterial", "1");
            intent.putExtra("VIDEOURL", m);
            intent.putExtra("Element_ID", av.getElementID());
            intent.putExtra("current_coursetopic_id", av.getCourseTopicID());
            intent.putExtra("current_element_id", av.getElementID());
            intent.putExtra("moduleID", moduleId);
            intent.putExtra("communityID", argCommunityId);
            startActivity(intent);
            finish();
        } else {
            SMUDEUtils.showSnackbar(getRootView(), AppConstants.VIDEO_ERROR_MESSAGE, "CLOSE");
        }
    }

    /**
     * Returns the id that follows "watch?v=", "/videos/" or "embed/", up to the next '#', '&' or
     * '?'. For example, ".../watch?v=abc123&t=5" gives "abc123". No match returns "", which the
     * callers treat as an error.
     */
    public String extractYoutubeId(String videoUrl) {
        String videoIds = "";
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(videoUrl);
        if (matcher.find()) {
            videoIds = matcher.group();
        }
        return videoIds;
    }

    /**
     * Parses the quiz JSON into quizDetails and fills its display fields from the community code,
     * the trimmed community name and the quiz's own module name and name. It then shows the
     * self-test button and asks for challengers. A parse failure stops the chain here, so the
     * self-test button stays hidden.
     */
    public void parseQuizDetails(String requestResult) {
        try {
            Gson parser = new Gson();
            quizDetails = parser.fromJson(requestResult, QuizDetails.class);
            quizDetails.setSasCourseID(communityCode);
            quizDetails.setDisplayCourseName(SMUDEUtils.returnTrimmedCourseName(communityName));
            quizDetails.setDisplayModuleID(quizDetails.getLearningModuleName());
            quizDetails.setDisplayModuleName(quizDetails.getName());
            selfTestButton.setEnabled(true);
            selfTestButton.setClickable(true);
            selfTestButton.setVisibility(View.VISIBLE);
            fetchChallengePersons();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Asks for the people available for a challenge on this quiz, using its entity id. Any reply
     * dismisses the loading dialog, and "invalid_grant" triggers a token refresh. The challenge
     * button is shown only when the reply has no "error" and is not blank once "[]" is removed; a
     * bare "[]" becomes "" and hides it.
     */
    public final void fetchChallengePersons() {
        try {
            SMUDEUtils.clearVolleyCacheInstance();
            final BodyConverter util = new BodyConverter(CryptoKeys.KEY);
            String requestUrl = ServerConfig.getBaseUrl() + "/v4/Student/GetQuizChallengePersons";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("loginname", loginName);
            jsonBody.put("quizid", String.valueOf(quizDetails.getEntityid()));
            jsonBody.put("sourcetype", "ANDROID");
            final String requestBody = jsonBody.toString();
            Request<String> request = new StringRequest(Request.Method.POST, requestUrl, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String requestResult) {
                    try {
                        String result = util.decode(requestResult);
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        if (result.contains("invalid_grant")) {
                            boolean updated = SMUDEUtils.updateToken();
                            if (updated) {
                                fetchChallengePersons();
                                return;
                            }
                            SMUDEUtils.logout(SummaryCardsActivity.this);
                        }
                        if (!result.contains("error") && !StringUtil.isBlank(result.replace("[]", ""))) {
                            challengeResponse = result;
                            challengeQuizButton.setEnabled(true);
                            challengeQuizButton.setClickable(true);
                            challengeQuizButton.setVisibility(View.VISIBLE);
                        } else {
                            challengeQuizButton.setEnabled(false);
                            challengeQuizButton.setClickable(false);
                            challengeQuizButton.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        byte[] da = null;
                        String de = util.encode(requestBody);
                        if (de != null) {
                            da = de.getBytes("utf-8");
                        }
                        return da;
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    params.put(ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                    params.put("instance", ApiConstants.INSTANCE_NAME_VALUE);
                    if (AppConfig.accessTokenEnabled) {
                        params.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        params.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            // This request is tagged with QuizSectionActivity's simple name, unlike the two
            // quiz-detail requests.
            SMUDEApp.getAppInstance().addToRequestQueueWithTag(request, QuizSectionActivity.class.getSimpleName());
        } catch (Exception e) {
        }
    }

    /**
     * Picks the screen for a quiz fetched through fetchElementQuiz. A video quiz (isVideoQuiz 1)
     * gets an alert and stays here. A graded quiz stores its details in quizDetails and opens the
     * title page. Any other quiz, and one without an entity, opens the player.
     */
    public void handleQuizResponse(String requestResult, CourseBookResponse.Modules.Elements elements) {
        Gson parser = new Gson();
        QuizDetails currentQuizDetails = parser.fromJson(requestResult, QuizDetails.class);
        currentQuizDetails.setSasCourseID(communityCode);
        currentQuizDetails.setDisplayCourseName(SMUDEUtils.returnTrimmedCourseName(communityName));
        currentQuizDetails.setDisplayModuleID(currentQuizDetails.getLearningModuleName());
        currentQuizDetails.setDisplayModuleName(currentQuizDetails.getName());
        if (currentQuizDetails.getEntity() != null) {
            int quizType = currentQuizDetails.getEntity().getIsVideoQuiz();
            boolean isGraded = currentQuizDetails.getEntity().getIsgraded() == 1;
            if (quizType == 1) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
                setTheme(R.style.CustomAlertDialog);
                AlertDialog.Builder downloadQuizFilesDialogBuilder;
                AlertDialog downloadQuizFilesDialog;
                downloadQuizFilesDialogBuilder = new AlertDialog.Builder(SummaryCardsActivity.this);
                downloadQuizFilesDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                downloadQuizFilesDialogBuilder.setCancelable(false);
                downloadQuizFilesDialogBuilder.setTitle("Oops")
                        .setMessage("Looks like it's a Video Quiz, Kindly attempt it from Web!!")
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                downloadQuizFilesDialog = downloadQuizFilesDialogBuilder.create();
                downloadQuizFilesDialog.show();

            } else {
                if (isGraded) {
                    quizDetails = currentQuizDetails;
                    openQuizTitle(elements);
                } else {
                    openQuizPlayer(currentQuizDetails);
                }
            }
        } else {
            openQuizPlayer(currentQuizDetails);
        }
    }

    /**
     * Reuses videoFragment when present, giving it the topic's first video, focus and element id
     * and reloading it. The video container is visible only around reloadVideo and hidden again
     * afterward. Without a fragment, a new one is built as in loadVideoFragment. Errors are logged
     * and ignored.
     */
    public void refreshYoutubeFragment() {
        try {
            CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getFirstVideoElement(topicId);
            if (element != null) {
                if (videoFragment == null) {
                    Bundle args = new Bundle();
                    args.putString("VIDEOURL", SMUDEUtils.getYoutubeUrlFromContentBody(element.getContentBody()));
                    args.putString("FOCUS", focusValue);
                    args.putString("element_id", element.getID());
                    YouTubeVideoFragment fragment1 = new YouTubeVideoFragment();
                    videoFragment = fragment1;
                    fragment1.setArguments(args);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(youtubeContainer.getId(), fragment1);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    videoFragment.setElementId(element.getID());
                    videoFragment.setFocus(focusValue);
                    videoFragment.setVideoUrl(SMUDEUtils.getYoutubeUrlFromContentBody(element.getContentBody()));
                    youtubeContainer.setVisibility(View.VISIBLE);
                    shareContainer.setVisibility(View.VISIBLE);
                    videoFragment.reloadVideo();
                    youtubeContainer.setVisibility(View.GONE);
                }
            } else {
                youtubeContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.d("AppLog", "Youtube excption :" + e);
        }
    }

    /**
     * Shows one pane, with the arguments taking precedence in the order summary, video, study
     * materials; passing all false selects study materials. Each branch closes an open floating
     * menu, logs a learn event when enabled, sets pane visibility and highlights the matching step
     * circle in orange.
     */
    public void switchContentMode(boolean showSummary, boolean showVideo, boolean showStudyMaterials) {

        if (showSummary) {
            if (fabVisible) {
                if (isFabOpen) {
                    toggleFab();
                }
                fab_frame.setVisibility(View.VISIBLE);
            }

            // With no stored cards the summary branch does nothing, leaving whichever pane was
            // already shown.
            int totalNumber = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getStoredIntByKey(topicId);
            if (totalNumber != 0) {
                if (AppConfig.learnEnabled) {
                    SMUDEUtils.myEventForLearn(SummaryCardsActivity.this, ApiConstants.EVENT_NAME_LEARN, topicId, "topicSummaryCardClickAction");
                }

                // Under debugFlag, the cards are reset on every summary switch except the first
                // one after initViews. Otherwise only the content id is set.
                if (AppConstants2.debugFlag) {
                    summaryContainer.setVisibility(View.VISIBLE);
                    youtubeContainer.setVisibility(View.GONE);
                    studyMaterialContainer.setVisibility(View.GONE);
                    fullModePlayLayout.setVisibility(View.GONE);
                    videoNotStartedLayout.setVisibility(View.GONE);
                    studyMaterialFrame.setVisibility(View.GONE);
                    dotted_line.setVisibility(View.GONE);
                    dotted_line2.setVisibility(View.GONE);
                    SummaryCardFragment.getInstance().setContentId(topicId);
                    if (skipNextRefresh) {
                        skipNextRefresh = false;
                    } else {
                        SummaryCardFragment.getInstance().resetCards();
                    }
                } else {
                    summaryContainer.setVisibility(View.VISIBLE);
                    buttonContainer.setVisibility(View.GONE);
                    studyMaterialContainer.setVisibility(View.GONE);
                    youtubeContainer.setVisibility(View.GONE);
                    fullModePlayLayout.setVisibility(View.GONE);
                    videoNotStartedLayout.setVisibility(View.VISIBLE);
                    videoView.setBackgroundResource(R.drawable.circle_sc);
                    studyView.setBackgroundResource(R.drawable.circle_sc);
                    summaryView.setBackgroundResource(R.drawable.circle_sc_orange);
                    SummaryCardFragment.getInstance().setContentId(topicId);
                }
                if (AppConfig.reloadEnabled) {
                    SummaryCardFragment.getInstance().logContentView();
                }
                // Marks the element as current when it matches the cache's latest non-null value
                // or, when there is no such value, when it already has a last access point. The
                // element's access time is then updated.
                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findElementByKey(topicId);
                String lastElement = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getLatestNonNullValue();
                if (lastElement != null) {
                    if (element != null && element.getID().equalsIgnoreCase(lastElement)) {
                        currentElementFlag = true;
                    }
                } else {
                    if (CourseCacheDatabase.getInstance(SummaryCardsActivity.this.getContext()).findElementById(element.getID()).getLastAccessPoint() != null) {
                        currentElementFlag = true;
                    }
                }
                if (element != null) {
                    CourseCacheDatabase.getInstance(SummaryCardsActivity.this).updateElementRecord(element.getID(), SMUDEUtils.getDateTime());
                }
            }
        } else {
            if (showVideo) {
                if (fabVisible) {
                    if (isFabOpen) {
                        toggleFab();
                    }
                    fab_frame.setVisibility(View.VISIBLE);
                }
                if (AppConfig.learnEnabled) {
                    SMUDEUtils.myEventForLearn(SummaryCardsActivity.this, ApiConstants.EVENT_NAME_LEARN, topicId, "topicVideoClickAction");
                }
                // A topic without video elements leaves videoMode off, hides the share and
                // floating-menu bars, shows a toast and returns before any pane change, so the
                // previous pane stays visible.
                int countElements = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).countVideoElements(topicId);
                if (countElements == 0) {
                    videoMode = false;
                }
                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getFirstVideoElement(topicId);
                if (element != null) {
                    CourseCacheDatabase.getInstance(SummaryCardsActivity.this).updateElementRecord(element.getID(), SMUDEUtils.getDateTime());
                }
                if (countElements == 0) {
                    shareContainer.setVisibility(View.GONE);
                    fab_frame.setVisibility(View.GONE);
                    Toast.makeText(SummaryCardsActivity.this, getString(R.string.summary_cards_video_toast), Toast.LENGTH_LONG).show();
                    return;
                }
                // A fragment is built here only if loadVideoFragment or refreshYoutubeFragment has
                // not already created one. Unlike those two, this one also receives the topic id.
                if (videoFragment == null) {
                    CourseBookResponse.Modules.Elements element2 = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getFirstVideoElement(topicId);
                    if (element2 != null) {
                        Bundle args = new Bundle();
                        args.putString("VIDEOURL", SMUDEUtils.getYoutubeUrlFromContentBody(element2.getContentBody()));
                        args.putString("FOCUS", focusValue);
                        args.putString("element_id", element2.getID());
                        YouTubeVideoFragment fragment1 = new YouTubeVideoFragment();
                        videoFragment = fragment1;
                        fragment1.setArguments(args);
                        videoFragment.setCourseTopicId(topicId);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(youtubeContainer.getId(), fragment1);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
                if (AppConfig.reloadEnabled) {
                    videoFragment.recordView();
                }
                summaryContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
                studyMaterialContainer.setVisibility(View.GONE);
                fullModePlayLayout.setVisibility(View.VISIBLE);
                shareContainer.setVisibility(View.VISIBLE);
                youtubeContainer.setVisibility(View.VISIBLE);
                videoView.setBackgroundResource(R.drawable.circle_sc_orange);
                studyView.setBackgroundResource(R.drawable.circle_sc);
            } else {
                // In the study-material branch the floating-menu frame is hidden instead of shown.
                if (fabVisible) {
                    if (isFabOpen) {
                        toggleFab();
                    }
                    fab_frame.setVisibility(View.GONE);
                }
                if (AppConfig.learnEnabled) {
                    SMUDEUtils.myEventForLearn(SummaryCardsActivity.this, ApiConstants.EVENT_NAME_LEARN, topicId, "topicStudyMaterialClickAction");
                }
                summaryContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                studyMaterialContainer.setVisibility(View.VISIBLE);
                youtubeContainer.setVisibility(View.GONE);
                fullModePlayLayout.setVisibility(View.GONE);
                videoNotStartedLayout.setVisibility(View.VISIBLE);
                videoView.setBackgroundResource(R.drawable.circle_sc);
                studyView.setBackgroundResource(R.drawable.circle_sc_orange);
                shareContainer.setVisibility(View.GONE);
            }
            // The summary circle is cleared for both the video and study-material branches.
            summaryView.setBackgroundResource(R.drawable.circle_sc);
        }
    }

    /**
     * Opens the quiz from the cached quizDetails. A graded entity goes to the title page with
     * currentElement; ungraded or entity-less details go to the player, and both close this
     * screen. Missing details or a topic without elements show a snackbar instead.
     */
    public void startQuiz() {
        currentElement = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findFirstElement(topicId);
        if (currentElement != null) {
            communityId = SharedPreferencesUtil.readPreferences(SummaryCardsActivity.this, "CommunityID", "");
            if (quizDetails != null && quizDetails.getEntity() != null) {
                if (quizDetails.getEntity().getIsgraded() == 1) {
                    Intent intent = new Intent(SummaryCardsActivity.this, QuizTitlePage.class);
                    intent.putExtra("CourseID", communityId);
                    intent.putExtra("CourseName", quizDetails.getDisplayCourseName());
                    intent.putExtra("CourseCode", quizDetails.getSasCourseID());
                    intent.putExtra("Element", currentElement);
                    QuizTitlePage.fromSummaryCards = false;
                    startActivity(intent);
                    finish();
                } else {
                    if (quizDetails != null) {
                        Intent intent = new Intent(getApplicationContext(), QuizPlayer.class);
                        intent.putExtra("CourseID", communityId);
                        intent.putExtra("QuizDetail", quizDetails);
                        QuizTitlePage.fromSummaryCards = false;
                        startActivity(intent);
                        finish();
                    } else {
                        SMUDEUtils.showSnackbar(getRootView(), "Info", "Quiz details is null");
                    }
                }
            } else {
                if (quizDetails != null) {
                    Intent intent = new Intent(getApplicationContext(), QuizPlayer.class);
                    intent.putExtra("CourseID", communityId);
                    intent.putExtra("QuizDetail", quizDetails);
                    QuizTitlePage.fromSummaryCards = false;
                    startActivity(intent);
                    finish();
                } else {
                    SMUDEUtils.showSnackbar(getRootView(), "Info", "Quiz details is null");
                }
            }
        } else {
            SMUDEUtils.showSnackbar(getRootView(), "Info", "There are no quizzes for this topic.");
        }
    }

    /**
     * Wraps past the end to the start: with size 5, index 4 gives 0 and index 2 gives 3. An index
     * of -1 gives 0.
     */
    public int nextTopicIndex(List<CourseBookResponse.Modules.CourseTopics> courseTopics, int currentIndex) {
        int nextIndex = currentIndex + 1;
        if (nextIndex >= courseTopics.size()) {
            nextIndex = 0;
        }
        return nextIndex;
    }

    /**
     * Moves in place to the next topic in the same module, without starting an activity. It finds
     * the current topic by ID (indexOf is the fallback), takes the next one with wrap-around,
     * updates the title, resets the cards if the new topic has the new status, and reloads study
     * materials. activityStopped is set so no score dialog appears.
     */
    public void openNextTopic() {
        activityStopped = true;
        boolean newVersion = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasNewStatus(topicId);
        if (newVersion) {
            CourseBookResponse.Modules.CourseTopics currentTopic = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findCourseTopic(topicId);
            if (currentTopic != null) {
                List<CourseBookResponse.Modules.CourseTopics> courseTopics = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).getCourseTopics("0", currentTopic.getCommunityID(), currentTopic.getModuleID());
                if (courseTopics.size() > 0) {
                    int tempIndex = courseTopics.indexOf(currentTopic);
                    for (int i = 0; i < courseTopics.size(); i++) {
                        if (courseTopics.get(i).getID().equalsIgnoreCase(topicId)) {
                            tempIndex = i;
                            break;
                        }
                    }
                    int nextIndex = nextTopicIndex(courseTopics, tempIndex);
                    if (nextIndex == -1) {
                        nextIndex = tempIndex;
                    }
                    CourseBookResponse.Modules.CourseTopics nextTopic = null;
                    try {
                        nextTopic = courseTopics.get(nextIndex);
                    } catch (Exception e) {
                        nextTopic = courseTopics.get(tempIndex);
                    }
                    if (nextTopic != null) {
                        topicId = nextTopic.getID();
                        topicNameText.setVisibility(View.VISIBLE);
                        topicNameText.setText(nextTopic.getCourseTopicName());
                    }
                    // The status is re-read for the new topic, and cards are reset only when that
                    // topic has it.
                    newVersion = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).hasNewStatus(topicId);
                    if (newVersion) {
                        SummaryCardFragment.getInstance().setContentId(topicId);
                        SummaryCardFragment.getInstance().resetCards();
                    }
                    // Study materials are reloaded for the new topic whatever its status.
                    StudyMaterialsFragment studyFragment = StudyMaterialsFragment.getInstance();
                    studyFragment.setCourseTopicId(topicId);
                    studyFragment.onRefresh(moduleId);
                    studyFragment.loadStudyMaterials();
                }

            } else {
                Toast.makeText(SummaryCardsActivity.this, "Course Topic is Null", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(SummaryCardsActivity.this, "Course Topic is Old", Toast.LENGTH_LONG).show();
        }
    }

    public void setItemClicked(int itemClicked) {
        this.itemClicked = itemClicked;
    }

    public void hideLoading() {
        hideProgressDialog();
    }

    /**
     * Dismisses the dialog if it is showing and always sets progressDialog to null, even when
     * dismissing fails. Later code has to create a new dialog before showing one, as
     * setupViewListeners and fetchSummaryCards do.
     */
    public final void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Loads summary cards from the server for the topic's element. It needs topicId and a cached
     * element, shows a new loading dialog and enqueues the Retrofit call. A network failure shows
     * a snackbar and finishes the activity. A null body only hides the dialog. A parsable body is
     * handed to SummaryCardLoader along with messageHandler.
     */
    public void fetchSummaryCards() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_text));
        if (topicId == null) {
            return;
        }
        CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(SummaryCardsActivity.this).findElementByKey(topicId);
        if (element == null) {
            return;
        }
        contentId = element.getContentid();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        String loginName = SMUDEUtils.getLoginName(SummaryCardsActivity.this);

        Call<JsonElement> summaryCardCall = SMUDEApi.getInstanceV2().getSummaryCards(loginName, contentId);
        if (summaryCardCall != null) {
            summaryCardCall.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    SMUDEUtils.showSnackbar(getRootView(), "NETWORK ERROR", "CLOSE");
                    hideProgressDialog();
                    SummaryCardsActivity.this.finish();
                }

                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement rp = response.body();
                    if (rp == null) {
                        hideLoading();
                        return;
                    }
                    try {
                        // The body is parsed as JSON first. A "Success" key marks a message-only
                        // reply, which is shown instead of cards, and an unparsable body finishes
                        // the activity.
                        JSONObject resp = new JSONObject(rp.toString());
                        if (resp.has("Success")) {
                            SMUDEUtils.showSnackbar(getRootView(), resp.getString("Success"), "CLOSE");
                            hideLoading();
                            return;
                        }
                    } catch (Exception e) {
                        hideLoading();
                        SummaryCardsActivity.this.finish();
                        return;
                    }
                    new SummaryCardLoader(SummaryCardsActivity.this, messageHandler).load(rp, topicId);
                }

            });
        }

    }

    // Shows the summary cards once they have been loaded (message 100)
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only message 100 is handled; other codes are ignored.
            if (message.what == 100) {
                try {
                    long cardsCount = CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getSummaryCards(topicId).size();
                    // getSummaryCards always starts with the cover slot, so more than one entry
                    // means at least one card is stored. With none, the loading dialog is still
                    // hidden but no fragment is shown or re-attached.
                    if (cardsCount > 1) {
                        SummaryCardFragment.getInstance().setContentId(topicId);
                        // On first load the card fragment is attached. If it is already attached,
                        // detaching and reattaching it rebuilds its view hierarchy for the new
                        // content id.
                        if (!SummaryCardFragment.getInstance().isAdded()) {
                            SummaryCardsActivity.this.replaceFragment(SummaryCardFragment.getInstance(), null, summaryContainer.getId());
                        } else {
                            FragmentTransaction fragmentTransaction = SummaryCardsActivity.this.getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.detach(SummaryCardFragment.getInstance());
                            fragmentTransaction.attach(SummaryCardFragment.getInstance());
                            fragmentTransaction.commit();
                        }
                    }
                    SummaryCardsActivity.this.hideLoading();
                } catch (Exception e) {
                }
            }
        }
    };
}
