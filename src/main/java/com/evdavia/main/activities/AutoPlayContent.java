/*
 * Plays one topic from an ordered map of topics. It shows the topic's summary fragment, tracks
 * card and video progress in circular indicators, and hands off to the interstitial screen for the
 * next topic. The map and the index arrive as extras. Map keys are topic numbers as decimal
 * strings and values are topic ids, so index 3 looks up key "3". initViews fills the current and
 * next topic indicators from the course cache and attaches the shared summary fragment.
 * loadSummaryCards fetches cards over the network and passes them to a loader, and message code
 * 100 on the handler then refreshes the summary fragment.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.natasa.progressviews.CircleProgressBar;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.CourseCacheDatabase;
import unnamed.SummaryCardLoader;
import unnamed.TopicSummaryFragment;
import unnamed.YouTubeFragment;

public class AutoPlayContent extends BaseActivity implements View.OnClickListener {
    public LinearLayout summaryContainer;
    public LinearLayout youtubeContainer;
    public CircleProgressBar cardProgress;
    public TextView cardProgressText;
    public ImageView closeBtn;
    public CircleProgressBar videoProgress;
    public TextView videoProgressText;
    public FrameLayout cardProgressLayout;
    public FrameLayout cardCompleteLayout;
    public FrameLayout videoNotStartedLayout;
    public FrameLayout videoProgressLayout;
    public FrameLayout videoCompleteLayout;
    public FrameLayout quizNotStartedLayout;
    public FrameLayout quizProgressLayout;
    public FrameLayout quizCompleteLayout;
    public ImageView dottedLine;
    public CircleProgressBar currentTopicProgress;
    public CircleProgressBar nextTopicProgress;
    public TextView currentTopicText;
    public TextView nextTopicText;
    /**
     * completedCount and totalCount feed updateCardProgress; totalCount is the divisor there, so
     * it must be above zero before that call.
     */
    public int completedCount = 0;
    public int totalCount = 0;
    public ProgressDialog progressDialog;
    public LinearLayout actionFooter;
    /**
     * Both values are milliseconds, read by updateVideoTimer to derive remaining time and percent
     * played; at their initial zero the indicator shows 0 percent.
     */
    public long videoDuration = 0;
    public long videoPosition = 0;
    /**
     * Holds the topic id that topicMap gives for currentIndex; it stays empty when the index has
     * no key in the map.
     */
    public String currentTopicId = "";
    public String contentId = "";
    /**
     * Keys are topic numbers as decimal strings and values are topic ids; extractArguments
     * replaces the whole map whenever extras are present.
     */
    public HashMap<String, String> topicMap = new HashMap<>();
    public int currentIndex = 0;

    /**
     * Bound to the looper of the thread that constructs the activity; only message code 100 is
     * acted on and any other code is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100) {
                // The topic id is set before the fragment is attached or refreshed, so the
                // fragment builds for the current topic.
                TopicSummaryFragment.getInstance().setTopicId(currentTopicId);
                // A second handler on the same thread defers the fragment transaction to a later
                // pass of the message loop instead of running it inside handleMessage.
                Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the shared instance is not yet attached, it is placed in the
                            // summary container. Otherwise, detaching and reattaching it in one
                            // transaction rebuilds its view for the new topic id.
                            if (!TopicSummaryFragment.getInstance().isAdded()) {
                                replaceFragment(TopicSummaryFragment.getInstance(), null, summaryContainer.getId());
                            } else {
                                TopicSummaryFragment fragment = TopicSummaryFragment.getInstance();
                                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.detach(fragment);
                                ft.attach(fragment);
                                ft.commit();
                            }
                            // Closes the loading dialog that loadSummaryCards shows once the
                            // summary fragment is in place.
                            progressDialog.dismiss();
                        } catch (Exception ignore){}
                    }
                };
                handler.post(runnable);
            }
        }
    };

    /**
     * Wired to the close icon and only finishes this screen, unlike the close branch of onClick,
     * which navigates home.
     */
    public final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Wired to the next topic indicator, so tapping it chains to the next topic or returns home on
     * the last one.
     */
    public final View.OnClickListener nextTopicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openNextTopic();
        }
    };

    @Override
    public void extractArguments(Bundle extras) {
        if (extras != null) {
            this.topicMap = (HashMap<String, String>) extras.getSerializable(ModuleListActivity.EXTRA_TOPIC_LIST);
            this.currentIndex = extras.getInt(ModuleListActivity.EXTRA_TOPIC_NO);
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_auto_play_content;
    }

    @Override
    public void getViewReferences() {
        this.summaryContainer = (LinearLayout) findViewById(R.id.ll_summary_fragment);
        this.youtubeContainer = (LinearLayout) findViewById(R.id.ll_youtube_fragment);
        this.cardProgress = (CircleProgressBar) findViewById(R.id.card_progress);
        cardProgressText = (TextView) findViewById(R.id.card_progress_text);
        closeBtn = (ImageView) findViewById(R.id.close);
        closeBtn.setOnClickListener(closeListener);
        closeBtn.setVisibility(View.VISIBLE);
        // Config video progress
        videoProgress = (CircleProgressBar) findViewById(R.id.video_progress);
        videoProgressText = (TextView) findViewById(R.id.video_progress_text);
        videoProgress.setStartPositionInDegrees(270);

        // Config current and next topic progress
        currentTopicProgress = (CircleProgressBar) findViewById(R.id.current_topic_progress);
        currentTopicText = (TextView) findViewById(R.id.current_topic_text);
        currentTopicProgress.setStartPositionInDegrees(270);

        nextTopicProgress = (CircleProgressBar) findViewById(R.id.next_topic_progress);
        nextTopicText = (TextView) findViewById(R.id.next_topic_text);
        nextTopicProgress.setStartPositionInDegrees(270);
        nextTopicProgress.setOnClickListener(nextTopicListener);

        cardProgressLayout = (FrameLayout) findViewById(R.id.card_progress_layout);
        cardCompleteLayout = (FrameLayout) findViewById(R.id.card_complete_layout);
        videoNotStartedLayout = (FrameLayout) findViewById(R.id.video_not_started_layout);
        videoProgressLayout = (FrameLayout) findViewById(R.id.video_progress_layout);
        videoCompleteLayout = (FrameLayout) findViewById(R.id.video_complete_layout);
        quizNotStartedLayout = (FrameLayout) findViewById(R.id.quiz_not_started_layout);
        quizProgressLayout = (FrameLayout) findViewById(R.id.quiz_progress_layout);
        quizCompleteLayout = (FrameLayout) findViewById(R.id.quiz_complete_layout);
        dottedLine = (ImageView) findViewById(R.id.dotted_line);
        actionFooter = (LinearLayout) findViewById(R.id.layout_action_footer);
    }

    @Override
    public void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.loading_text));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Both checks are needed because a non-empty map can still lack the key for currentIndex,
        // e.g. index 5 in a map keyed 1 to 4, which falls through to the snackbar.
        if (topicMap.size() > 0 && topicMap.containsKey(String.valueOf(currentIndex))) {
            currentTopicId = topicMap.get(String.valueOf(currentIndex));
            // The label reads T plus the index, e.g. T3 for index 3.
            currentTopicText.setText("T"+currentIndex);
            CourseBookResponse.Modules.Elements mElement = CourseCacheDatabase.getInstance(this).findFirstElement(currentTopicId);
            if (mElement != null) {
                // score is the element's own progress and total its overall learning progress; the
                // colour is picked from both, while the arc length uses score alone.
                float score = CourseCacheDatabase.getInstance(this).getLearningElementProgress(mElement.getID());
                float total = CourseCacheDatabase.getInstance(this).getLearningProgress(mElement.getID());
                int colorvalue = SMUDEUtils.getColorValueForPerformance(total, score);
                currentTopicProgress.setProgressColor(colorvalue);
                currentTopicProgress.setProgress(score);
            }
            // The next indicator looks up currentIndex + 1. Without that key the current topic is
            // the last one, so the indicator is drawn full and labelled End.
            if (topicMap.containsKey(String.valueOf(currentIndex + 1))) {
                nextTopicText.setText("T"+String.valueOf(currentIndex + 1));
                String topicId = topicMap.get(String.valueOf(currentIndex + 1));
                CourseBookResponse.Modules.Elements nextTopic = CourseCacheDatabase.getInstance(this).findFirstElement(topicId);
                if (nextTopic != null) {
                    float score = CourseCacheDatabase.getInstance(this).getLearningElementProgress(nextTopic.getID());
                    float total = CourseCacheDatabase.getInstance(this).getLearningProgress(nextTopic.getID());
                    int colorvalue = SMUDEUtils.getColorValueForPerformance(total, score);
                    nextTopicProgress.setProgressColor(colorvalue);
                    nextTopicProgress.setProgress(score);
                }
            }else{
                // Passes 0 as total and 100 as score to pick the colour for the full arc.
                nextTopicProgress.setProgressColor(SMUDEUtils.getColorValueForPerformance(0.0F, 100));
                nextTopicProgress.setProgress(100);
                nextTopicText.setText("End");
            }
            // The shared fragment gets the topic id before it is added; if it is already added,
            // nothing here rebuilds it, unlike the refresh in the handler.
            TopicSummaryFragment.getInstance().setTopicId(currentTopicId);
            if (!TopicSummaryFragment.getInstance().isAdded()) {
                replaceFragment(TopicSummaryFragment.getInstance(), null, summaryContainer.getId());
            }
            summaryContainer.setVisibility(View.VISIBLE);
            youtubeContainer.setVisibility(View.GONE);
        } else {
            // An empty map or a missing index leaves both containers as the layout defines them
            // and only shows this message.
            SMUDEUtils.showSnackbar(getRootView(), "Topics not available.", "");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                Intent mIntent = new Intent(this, HomeScreenActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
                break;
            case R.id.next_topic_progress:
                openNextTopic();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadSummaryCards() {
        // Only null stops here; an empty id from a missing key still goes on to the cache lookup.
        if (currentTopicId == null) {
            return;
        }
        // A topic with no cached element is skipped by moving on to the next topic.
        CourseBookResponse.Modules.Elements mElement = CourseCacheDatabase.getInstance(this).findElementByKey(currentTopicId);
        if (mElement == null) {
            openNextTopic();
            return;
        }
        this.contentId = mElement.getContentid();

        // The dialog stays up until an empty body, a Success message, an error, or the handler's
        // code 100 refresh dismisses it.
        progressDialog.show();

        String customerNumber = SMUDEUtils.getLoginName(this);
        // The request is keyed by the login name and the element's content id; a null call
        // enqueues nothing.
        Call<JsonElement> mCall = SMUDEApi.getInstanceV2().getSummaryCards(customerNumber, contentId);
        if (mCall != null) {
            mCall.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(final Call<JsonElement> call, Response<JsonElement> scResponse) {
                    final JsonElement dn = scResponse.body();
                    // An empty body ends the request after closing the dialog and leaves the
                    // screen as it is.
                    if (dn == null) {
                        progressDialog.dismiss();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(dn.toString());
                        // A Success key is shown as a message in place of cards, and loading stops
                        // there.
                        if (jsonObject.has("Success")) {
                            SMUDEUtils.showSnackbar(getRootView(), jsonObject.getString("Success"), "CLOSE");
                            progressDialog.dismiss();
                            return;
                        }
                    } catch (Exception ex) {
                        Logger.d("SMUDE", "Error :" + ex);
                        progressDialog.dismiss();
                        finish();
                        return;
                    }
                    // The loader receives the same handler, so a message with code 100 posted to
                    // it refreshes the summary fragment for currentTopicId.
                    SummaryCardLoader mLoader = new SummaryCardLoader(AutoPlayContent.this, handler);
                    mLoader.load(dn, currentTopicId);
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Any network failure shows a message and closes the activity.
                    SMUDEUtils.showSnackbar(getRootView(), "NETWORK ERROR", "CLOSE");
                    progressDialog.dismiss();
                    finish();
                }
            });
        }
    }

    public void showVideoFragment() {
        // Uses the first video element of the current topic; without one, the topic is skipped
        // through openNextTopic.
        CourseBookResponse.Modules.Elements mElement = CourseCacheDatabase.getInstance(this)
                .getFirstVideoElement(currentTopicId);
        if (mElement != null) {
            try {
                summaryContainer.setVisibility(View.GONE);
                youtubeContainer.setVisibility(View.VISIBLE);
                Bundle arguments = new Bundle();
                arguments.putString("VIDEOURL", SMUDEUtils.getYoutubeUrlFromContentBody(mElement.getContentBody()));
                arguments.putString("FOCUS", "0");
                Fragment fragment = new YouTubeFragment();
                fragment.setArguments(arguments);
                FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(youtubeContainer.getId(), fragment);
                // Although this transaction joins the back stack, onBackPressed finishes the
                // activity, so back never pops it.
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
            } catch (Exception e) {
                SMUDEUtils.printStack(e);
            }
        } else {
            openNextTopic();
        }
    }

    public void updateVideoTimer() {
        // Remaining time is duration minus position plus one millisecond. For example, duration
        // 125000 and position 5000 give 120001 ms, shown as -02:00s, and a percent of
        // 5000*100/125000 = 4.
        long millis = videoDuration - videoPosition + 1;
        long percent = 0;
        // Percent stays 0 until both values are positive, which keeps a zero duration out of the
        // division.
        if (videoDuration > 0 && videoPosition > 0) {
            percent = (videoPosition * 100) / videoDuration;
        }
        // Minutes are taken within the hour, so any hours part is dropped from the text.
        String hms = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        videoProgressText.setText("-" + hms + "s");
        videoProgress.setProgress(percent);
    }

    public void showVideoInProgress() {
        // Switches the step indicators to cards done and video in progress before the video
        // fragment opens.
        cardProgressLayout.setVisibility(View.GONE);
        cardCompleteLayout.setVisibility(View.VISIBLE);
        videoNotStartedLayout.setVisibility(View.GONE);
        videoCompleteLayout.setVisibility(View.GONE);
        videoProgressLayout.setVisibility(View.VISIBLE);

        dottedLine.setMinimumWidth(100);
        showVideoFragment();
    }

    public void openNextTopic() {
        // Passes currentIndex unchanged because AutoPlayInter adds one before reopening this
        // screen, so index 2 leads to topic 3 after the delay.
        if (topicMap.containsKey(String.valueOf(currentIndex + 1))) {
            Bundle arguments = new Bundle();
            arguments.putSerializable(ModuleListActivity.EXTRA_TOPIC_LIST, topicMap);
            arguments.putInt(ModuleListActivity.EXTRA_TOPIC_NO, currentIndex);
            Intent mIntent = new Intent(this, AutoPlayInter.class);
            mIntent.putExtras(arguments);
            // This screen is finished so that chaining topics does not stack activities.
            finish();
            startActivity(mIntent);
        } else {
            // On the last topic, control returns to the home screen instead of the interstitial.
            Intent mIntent = new Intent(this, HomeScreenActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
        }
    }

    public void updateCardProgress() {
        // Integer percent, e.g. 3 of 8 cards gives 300/8 = 37, while the text shows 3/8.
        int percent = (completedCount * 100) / totalCount;
        cardProgress.setStartPositionInDegrees(270);
        cardProgress.setProgress(percent);
        cardProgressText.setText(String.valueOf(completedCount) + "/" + String.valueOf(totalCount));
    }
}
