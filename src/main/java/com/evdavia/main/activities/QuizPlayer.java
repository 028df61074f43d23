/*
 * Runs one quiz session on screen. It fetches the assessment, pulls each question item from the
 * server, and shows the item as single or multiple choice, match-the-pairs, or a recorded video
 * answer. It grades each pick locally and finally posts a finish request. Control runs initViews →
 * submitAnswer(-1) → handleQuizData, which collects the item links, then submitAnswer(index) →
 * handleQuestionResponse → bindQuestionUi; a POST for a later item also carries the answer to the
 * item shown before it, and the last answer travels with submitQuiz. The button listeners, swipes,
 * the number list and the network callbacks all share currentIndex, furthestIndex, skipIndex and
 * flags such as revisitingSkipped and lastAnswered. Each item is mirrored into CourseCacheDatabase
 * at its 1-based position, so earlier questions reload from there. Graded quizzes with a time
 * limit run a countdown whose start time is kept in shared preferences and handed to an alarm
 * while the activity is paused.
 */
package com.evdavia.main.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.MatchPairRowView;
import com.evdavia.main.models.QuizAnswer;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.models.QuizQuestion;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import unnamed.AppConfig;
import unnamed.CountdownAlarmReceiver;
import unnamed.CourseCacheDatabase;
import unnamed.CourseProfileCallback;
import unnamed.QuestionNumberAdapter;
import unnamed.QuizOptionsAdapter;
import unnamed.ServerConfig;

public class QuizPlayer extends BaseActivity
        implements CourseProfileCallback, Html.ImageGetter, GestureDetector.OnGestureListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Views bound in getViewReferences. The tag on checkButton (null, "continue" or "finish")
     * picks what its next press does in checkClickListener: grade the current pick, move on after
     * a paused wrong answer, or submit the quiz.
     */
    public TextView progressView, questionView, skipView, courseNameView, chooseView, timerView;
    public Button checkButton;
    public ProgressBar progressBar;
    public RecyclerView answersRecycler;
    /**
     * Item hrefs in assessment order, filled by handleQuizData. Position n here matches position n
     * in questions and cache row n + 1. Path segments of these links supply nId, vId, rId, eId and
     * cId for the requests.
     */
    public List<String> questionLinks;
    public QuestionNumberAdapter numberAdapter;
    public RecyclerView numberRecycler;
    /**
     * startIndex is handed unchanged to every QuizOptionsAdapter. matchSelectCount is the answer
     * row that the next completed pair fills. furthestIndex is the highest index requested outside
     * a revisit of a skipped question: NEXT, CONTINUE and skip never move currentIndex below it,
     * and forward swipes stop at it.
     */
    public int startIndex = 0, matchSelectCount = 0, furthestIndex = 0;
    /**
     * Limit in seconds, taken from the quiz entity and possibly lowered by the assessment's
     * maxtime. It is static, so a later instance of this activity starts with the value left here
     * unless extractArguments overwrites it.
     */
    public static int timeLimit = 0;
    /**
     * bindQuestionUi clears answerChanged, and a match tap or a finishing step sets it; while it
     * and lastAnswered are both false, a check press on a choice or match item does nothing.
     * revisitingSkipped marks a pending request that returns from a skipped question, which
     * submitAnswer and its response handle on their own path. finishSkipped makes submitQuiz send
     * the skip flag. lastAnswered means the final question was already graded once.
     */
    public boolean leftSelected = false, isLoadingNext = false, answerChanged = false,
            revisitingSkipped = false, finishSkipped = false, manualSelect = false, lastAnswered = false,
            resumeFromSaved = false, hasUnattempted = false, recording, mediaPaused, isTournament;
    /**
     * Index of the question on screen. Being static, it is shared by every instance and by the
     * callbacks. Close, back, FINISH and a successful submit reset it to 0 so the next quiz opens
     * at its first question, unless handleQuizData picks a resume point.
     */
    public static int currentIndex = 0;
    /**
     * skipIndex is the question last opened from the number list, or a skipped question reached
     * by swiping; -1 until then. finalAnswerIndex keeps the option picked on the last question so
     * a later press can reuse it, with -1 meaning none. cameraFacing toggles between 0 and 1.
     */
    public int skipIndex = -1, attemptCount = 0, cameraFacing = 1,
            remainingSeconds, finalAnswerIndex = -1;
    /**
     * Shown while the assessment loads and while the quiz is being finished; bindQuestionUi and
     * the error paths dismiss it.
     */
    public ProgressDialog progressDialog;
    /**
     * answers is the choice list on screen. QuizOptionsAdapter.selectedIds holds positions into it
     * as strings, so its order must stay as built until grading. leftAnswers and rightAnswers are
     * the two halves of a match item's choices.
     */
    public List<QuizAnswer> leftAnswers, rightAnswers, answers;
    public List<QuizQuestion> questions;
    /**
     * currentQuestion is the item being shown or answered. skippedQuestion is the earlier item
     * whose answer goes with a revisit request.
     */
    public QuizQuestion currentQuestion, skippedQuestion = null;
    /**
     * matchLeftRows are the tappable option rows and matchRightRows are the answer rows the
     * learner fills. Both are indexed in the order buildMatchRows created them.
     */
    public List<MatchPairRowView> matchLeftRows, matchRightRows;
    public TableLayout optionsTable, answersTable;
    public HorizontalScrollView tableScroll;
    /**
     * playSurface shows the recorded clip after recording stops, while videoFrame holds the live
     * camera preview.
     */
    public SurfaceView playSurface;
    /**
     * Value read from the assessment response and sent back unchanged with the finish request. It
     * is static like currentIndex.
     */
    public static String cerbroData;
    public LinearLayout videoLayout;
    public FrameLayout videoFrame;
    /**
     * openCamera opens the camera. While mediaRecorder exists, the camera is unlocked for the
     * recorder and releaseRecorder locks it again, so the recorder has to be released before the
     * camera.
     */
    public Camera camera;
    public MyCameraSurfaceView cameraView;
    public MediaRecorder mediaRecorder;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer mediaPlayer;
    public ImageView recordButton, switchCameraButton, closeButton, filterButton;
    public String personName, courseId, quizName, sectionName, responseTour;
    public QuizDetails quizDetails;
    /**
     * startTimestamp is set when options are shown and endTimestamp when a request body is built;
     * the two give timeSpent. pId comes from stored user data. The other ids are cut from item
     * links or the item XML and are posted with answers and with the finish request.
     */
    public String startTimestamp, endTimestamp, loginName, pId, rId, eId, cId, vId, nId;
    /**
     * Raw finish response, passed as "Result" to the score sheet screens.
     */
    public String resultData;
    public GestureDetector gestureDetector;
    public String logTag = "QuizPlayer";
    public CountDownTimer countDownTimer;
    public enum PlayerState {STOPPED, RUNNING}
    /**
     * RUNNING while the timer built by startCountdown is live. onPause, onDestroy and the time-up
     * paths check it before cancelling, because countDownTimer exists only once startCountdown has
     * run.
     */
    public PlayerState timerState;

    /**
     * The static accessors below take the activity as a parameter and read or write its fields;
     * the listeners and network callbacks reach shared state through them. Each setter returns the
     * value it stored.
     */
    public static List getQuestionLinks(QuizPlayer quizPlayer) {
        return quizPlayer.questionLinks;
    }

    public static String getResponseTour(QuizPlayer quizPlayer) {
        return quizPlayer.responseTour;
    }

    public static String getLoginName(QuizPlayer quizPlayer) {
        return quizPlayer.loginName;
    }

    public static String getQuizName(QuizPlayer quizPlayer) {
        return quizPlayer.quizName;
    }

    public static void stopRecorder(QuizPlayer quizPlayer) {
        quizPlayer.releaseRecorder();
    }

    public static String getSectionName(QuizPlayer quizPlayer) {
        return quizPlayer.sectionName;
    }

    public static String getCourseId(QuizPlayer quizPlayer) {
        return quizPlayer.courseId;
    }

    /**
     * Every *Anchor accessor returns the same root view, which serves as the parent for snackbars.
     */
    public static View getFinishErrorAnchor(QuizPlayer quizPlayer) {
        return quizPlayer.getRootView();
    }

    public static QuizDetails getQuizDetails(QuizPlayer quizPlayer) {
        return quizPlayer.quizDetails;
    }

    public static View getQuizErrorAnchor(QuizPlayer quizPlayer) {
        return quizPlayer.getRootView();
    }

    public static TextView getSkipView(QuizPlayer quizPlayer) {
        return quizPlayer.skipView;
    }

    public static String getCerbroData() {
        return cerbroData;
    }

    public static ProgressDialog getProgressDialog(QuizPlayer quizPlayer) {
        return quizPlayer.progressDialog;
    }

    public static SurfaceView getPlaySurface(QuizPlayer quizPlayer) {
        return quizPlayer.playSurface;
    }

    public static List getLeftAnswersList(QuizPlayer quizPlayer) {
        return quizPlayer.leftAnswers;
    }

    public static String getLogTag(QuizPlayer quizPlayer) {
        return quizPlayer.logTag;
    }

    public static List getMatchRightRows(QuizPlayer quizPlayer) {
        return quizPlayer.matchRightRows;
    }

    public static TextView getQuestionView(QuizPlayer quizPlayer) {
        return quizPlayer.questionView;
    }

    public static int getFinalAnswerIndex(QuizPlayer quizPlayer) {
        return quizPlayer.finalAnswerIndex;
    }

    public static int getRemainingSeconds(QuizPlayer quizPlayer) {
        return quizPlayer.remainingSeconds;
    }

    public static int setFinalAnswerIndex(QuizPlayer quizPlayer, int finalAnswerIndex) {
        quizPlayer.finalAnswerIndex = finalAnswerIndex;
        return finalAnswerIndex;
    }

    public static int setRemainingSeconds(QuizPlayer quizPlayer, int remainingSeconds) {
        quizPlayer.remainingSeconds = remainingSeconds;
        return remainingSeconds;
    }

    public static boolean isFinishSkipped(QuizPlayer quizPlayer) {
        return quizPlayer.finishSkipped;
    }

    public static PlayerState setTimerState(QuizPlayer quizPlayer, PlayerState timerState) {
        quizPlayer.timerState = timerState;
        return timerState;
    }

    public static boolean setFinishSkipped(QuizPlayer quizPlayer, boolean finishSkipped) {
        quizPlayer.finishSkipped = finishSkipped;
        return finishSkipped;
    }

    /**
     * Clears the stored countdown start and shows the time-up dialog, not just the alarm.
     */
    public static void endCountdown(QuizPlayer quizPlayer) {
        quizPlayer.cancelCountdownAlarm();
    }

    public static QuestionNumberAdapter getNumberAdapter(QuizPlayer quizPlayer) {
        return quizPlayer.numberAdapter;
    }

    public static void releaseCameraForRecording(QuizPlayer quizPlayer) {
        quizPlayer.releaseCamera();
    }

    public static void saveCurrentQuestion(QuizPlayer quizPlayer) {
        quizPlayer.saveCurrentQuestionState();
    }

    /**
     * Opens the camera and builds and prepares a new recorder, returning whether prepare
     * succeeded.
     */
    public static boolean isRecorderPrepared(QuizPlayer quizPlayer) {
        return quizPlayer.prepareMediaRecorder2();
    }

    public static ImageView getRecordButton(QuizPlayer quizPlayer) {
        return quizPlayer.recordButton;
    }

    public static MediaPlayer getMediaPlayer(QuizPlayer quizPlayer) {
        return quizPlayer.mediaPlayer;
    }

    public static View getSnackbarAnchor(QuizPlayer quizPlayer) {
        return quizPlayer.getRootView();
    }

    public static MediaPlayer setMediaPlayer(QuizPlayer quizPlayer, MediaPlayer mediaPlayer) {
        quizPlayer.mediaPlayer = mediaPlayer;
        return mediaPlayer;
    }

    public static List getMatchLeftRows(QuizPlayer quizPlayer) {
        return quizPlayer.matchLeftRows;
    }

    public static TableLayout getOptionsTable(QuizPlayer quizPlayer) {
        return quizPlayer.optionsTable;
    }

    public static TableLayout getAnswersTable(QuizPlayer quizPlayer) {
        return quizPlayer.answersTable;
    }

    public static int setMatchSelectCount(QuizPlayer quizPlayer, int matchSelectCount) {
        quizPlayer.matchSelectCount = matchSelectCount;
        return matchSelectCount;
    }

    public static int getAttemptCount(QuizPlayer quizPlayer) {
        return quizPlayer.attemptCount;
    }

    /**
     * Returns the count from before the increment, as attemptCount++ would.
     */
    public static int incrementAttemptCount(QuizPlayer quizPlayer) {
        int i2 = quizPlayer.attemptCount;
        quizPlayer.attemptCount = i2 + 1;
        return i2;
    }

    public static View getRetryAnchor(QuizPlayer quizPlayer) {
        return quizPlayer.getRootView();
    }

    public static View getLoadErrorAnchor(QuizPlayer quizPlayer) {
        return quizPlayer.getRootView();
    }

    public static View getSkipErrorAnchor(QuizPlayer quizPlayer) {
        return quizPlayer.getRootView();
    }

    public static boolean isManualSelect(QuizPlayer quizPlayer) {
        return quizPlayer.manualSelect;
    }

    public static boolean setManualSelect(QuizPlayer quizPlayer, boolean manualSelect) {
        quizPlayer.manualSelect = manualSelect;
        return manualSelect;
    }

    public static FrameLayout getVideoFrame(QuizPlayer quizPlayer) {
        return quizPlayer.videoFrame;
    }

    /**
     * The argument is a 1-based cache row, so callers pass currentIndex + 1 for the current item.
     */
    public static void showQuestionAt(QuizPlayer quizPlayer, int i2) {
        quizPlayer.loadQuestion(i2);
    }

    public static View getServerErrorAnchor(QuizPlayer quizPlayer) {
        return quizPlayer.getRootView();
    }

    public static View getAnswerErrorAnchor(QuizPlayer quizPlayer) {
        return quizPlayer.getRootView();
    }

    public static String getEndTimestamp(QuizPlayer quizPlayer) {
        return quizPlayer.endTimestamp;
    }

    public static String setEndTimestamp(QuizPlayer quizPlayer, String endTimestamp) {
        quizPlayer.endTimestamp = endTimestamp;
        return endTimestamp;
    }

    public static String getStartTimestamp(QuizPlayer quizPlayer) {
        return quizPlayer.startTimestamp;
    }

    public static String getPId(QuizPlayer quizPlayer) {
        return quizPlayer.pId;
    }

    public static String getRId(QuizPlayer quizPlayer) {
        return quizPlayer.rId;
    }

    public static String setRId(QuizPlayer quizPlayer, String rId) {
        quizPlayer.rId = rId;
        return rId;
    }

    public static String getEId(QuizPlayer quizPlayer) {
        return quizPlayer.eId;
    }

    public static String setEId(QuizPlayer quizPlayer, String eId) {
        quizPlayer.eId = eId;
        return eId;
    }

    public static boolean isRecording(QuizPlayer quizPlayer) {
        return quizPlayer.recording;
    }

    public static String getCId(QuizPlayer quizPlayer) {
        return quizPlayer.cId;
    }

    public static boolean setRecording(QuizPlayer quizPlayer, boolean recording) {
        quizPlayer.recording = recording;
        return recording;
    }

    public static String setCId(QuizPlayer quizPlayer, String cId) {
        quizPlayer.cId = cId;
        return cId;
    }

    public static MediaRecorder getMediaRecorder(QuizPlayer quizPlayer) {
        return quizPlayer.mediaRecorder;
    }

    public static boolean isResumeFromSaved(QuizPlayer quizPlayer) {
        return quizPlayer.resumeFromSaved;
    }

    public static SurfaceHolder getSurfaceHolder(QuizPlayer quizPlayer) {
        return quizPlayer.surfaceHolder;
    }

    public static boolean setResumeFromSaved(QuizPlayer quizPlayer, boolean resumeFromSaved) {
        quizPlayer.resumeFromSaved = resumeFromSaved;
        return resumeFromSaved;
    }

    public static boolean isTournamentMode(QuizPlayer quizPlayer) {
        return quizPlayer.isTournament;
    }

    public static MyCameraSurfaceView getCameraView(QuizPlayer quizPlayer) {
        return quizPlayer.cameraView;
    }

    public static ImageView getFilterButton(QuizPlayer quizPlayer) {
        return quizPlayer.filterButton;
    }

    public static String getNId(QuizPlayer quizPlayer) {
        return quizPlayer.nId;
    }

    public static String setNId(QuizPlayer quizPlayer, String nId) {
        quizPlayer.nId = nId;
        return nId;
    }

    public static GestureDetector getGestureDetector(QuizPlayer quizPlayer) {
        return quizPlayer.gestureDetector;
    }

    public static View getNetworkErrorAnchor(QuizPlayer quizPlayer) {
        return quizPlayer.getRootView();
    }

    public static String getVId(QuizPlayer quizPlayer) {
        return quizPlayer.vId;
    }

    public static String setVId(QuizPlayer quizPlayer, String vId) {
        quizPlayer.vId = vId;
        return vId;
    }

    public static List getQuestions(QuizPlayer quizPlayer) {
        return quizPlayer.questions;
    }

    public static boolean isLastAnswered(QuizPlayer quizPlayer) {
        return quizPlayer.lastAnswered;
    }

    public static String getResultData(QuizPlayer quizPlayer) {
        return quizPlayer.resultData;
    }

    public static boolean setLastAnswered(QuizPlayer quizPlayer, boolean lastAnswered) {
        quizPlayer.lastAnswered = lastAnswered;
        return lastAnswered;
    }

    public static String setResultData(QuizPlayer quizPlayer, String resultData) {
        quizPlayer.resultData = resultData;
        return resultData;
    }

    public static QuizQuestion getCurrentQuestion(QuizPlayer quizPlayer) {
        return quizPlayer.currentQuestion;
    }

    public static String getPersonName(QuizPlayer quizPlayer) {
        return quizPlayer.personName;
    }

    /**
     * Html.ImageGetter callback for img tags in question HTML. It returns a LevelListDrawable at
     * once so the text can lay out, and LoadImageTask later swaps in the downloaded bitmap. If the
     * download fails, the placeholder stays.
     */
    @Override
    public Drawable getDrawable(String str) {
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        // The placeholder's intrinsic size sets the first bounds; onPostExecute resizes them to
        // the bitmap.
        Drawable drawable = getResources().getDrawable(R.drawable.clear_24);
        levelListDrawable.addLevel(0, 0, drawable);
        levelListDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        new LoadImageTask().execute(str, levelListDrawable);
        return levelListDrawable;
    }

    /**
     * Binds the views and wires the check, skip, record and camera-switch buttons. It also creates
     * an empty currentQuestion so that early reads of its fields do not hit null.
     */
    @Override
    public void getViewReferences() {
        progressView = getTextView(R.id.quiz_progress_tv);
        questionView = getTextView(R.id.quiz_questions_tv);
        skipView = getTextView(R.id.quiz_skip_tv);
        checkButton = getButton(R.id.quiz_checkanswer_btn);
        progressBar = (ProgressBar) findViewById(R.id.quizProgress);
        courseNameView = getTextView(R.id.tv_course_name);
        answersRecycler = (RecyclerView) findViewById(R.id.quiz_fragment_rv);
        optionsTable = (TableLayout) findViewById(R.id.optionsTable);
        answersTable = (TableLayout) findViewById(R.id.answersTable);
        closeButton = getImageView(R.id.close);
        filterButton = getImageView(R.id.filter);
        chooseView = getTextView(R.id.choose_tv);
        tableScroll = (HorizontalScrollView) findViewById(R.id.tableScroll);
        questionLinks = new ArrayList<>();

        checkButton.setOnClickListener(this.checkClickListener);
        skipView.setOnClickListener(this.skipClickListener);

        currentQuestion = new QuizQuestion();
        timerView = (TextView) findViewById(R.id.timer);
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        switchCameraButton = (ImageView) findViewById(R.id.switchCamera);
        videoFrame = (FrameLayout) findViewById(R.id.videoview);
        playSurface = (SurfaceView) findViewById(R.id.playSurface);
        surfaceHolder = playSurface.getHolder();
        recording = false;
        mediaPaused = false;
        recordButton = (ImageView) findViewById(R.id.record);
        // The record button cycles through states: start recording, stop and show the playback
        // surface, then play the saved clip. mediaPaused separates the recording phase from the
        // playback phase.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mediaPaused) {
                    if (QuizPlayer.isRecording(QuizPlayer.this)) {
                        // Stop comes first, then releaseRecorder, which frees the recorder and
                        // locks the camera again.
                        getMediaRecorder(QuizPlayer.this).stop();
                        stopRecorder(QuizPlayer.this);
                        getRecordButton(QuizPlayer.this).setImageResource(R.drawable.ic_play);
                        mediaPaused = true;
                        getVideoFrame(QuizPlayer.this).setVisibility(View.GONE);
                        getCameraView(QuizPlayer.this).setVisibility(View.GONE);
                        getPlaySurface(QuizPlayer.this).setVisibility(View.VISIBLE);
                    } else {
                        // The preview camera is released before prepareMediaRecorder2 opens a new
                        // handle and unlocks it for the recorder.
                        releaseCameraForRecording(QuizPlayer.this);
                        if (!isRecorderPrepared(QuizPlayer.this)) {
                            Toast.makeText(QuizPlayer.this, "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
                            return;
                        }
                        getMediaRecorder(QuizPlayer.this).start();
                        QuizPlayer.setRecording(QuizPlayer.this, true);
                        getRecordButton(QuizPlayer.this).setImageResource(R.drawable.ic_stop);
                    }
                } else if (getMediaPlayer(QuizPlayer.this) == null) {
                    setMediaPlayer(QuizPlayer.this, new MediaPlayer());
                    try {
                        getMediaPlayer(QuizPlayer.this).setDisplay(getSurfaceHolder(QuizPlayer.this));
                        getMediaPlayer(QuizPlayer.this).setDataSource("/sdcard/myvideo.mp4");
                        getMediaPlayer(QuizPlayer.this).prepare();
                        getMediaPlayer(QuizPlayer.this).setOnPreparedListener(QuizPlayer.this);
                        getMediaPlayer(QuizPlayer.this).setAudioStreamType(AudioManager.STREAM_MUSIC);
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                } else {
                    // With a player already built, the tap calls start on it again.
                    getMediaPlayer(QuizPlayer.this).start();
                }
            }
        });

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
    }

    public void initPlaceholderAnswers() {
        List<QuizAnswer> placeholderAnswers = new ArrayList<>(4);
        for (int i2 = 4; i2 < 8; i2++) {
            QuizAnswer object = new QuizAnswer();
            object.setAnswer("" + i2);
            object.setFirst(true);
            object.setResult(0);
            placeholderAnswers.add(object);
        }
    }

    /**
     * Sets up the loading dialog and gesture detector, reads the user data, and starts the first
     * request. The question widgets stay hidden until bindQuestionUi shows them.
     */
    @Override
    public void initViews() {
        progressDialog = new ProgressDialog(this);
        questions = new ArrayList<>();
        progressDialog.setMessage(getString(R.string.loading_text));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        gestureDetector = new GestureDetector(this, this);
        // Runs before any request, because submitAnswer and submitQuiz post pId and loginName.
        loadUserData();
        progressBar.setProgress(1);

        if (quizDetails != null) {
            courseNameView.setText(quizDetails.getDisplayModuleName());
            progressDialog.show();
            if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                SMUDEUtils.showSnackbar(getRootView(), SMUDEApp.getInstance().getString(R.string.no_network_dialog_title)
                        , SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
            } else {
                // Index -1 makes submitAnswer GET the whole assessment, and handleQuizData handles
                // the reply.
                submitAnswer(loginName, courseId, quizDetails.getEntityid(), -1, false);
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentIndex is static, so it is reset here, before the activity is left.
                currentIndex = 0;
                Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                // CLEAR_TOP with NEW_TASK returns to an existing home screen instead of stacking a
                // new one above the quiz.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                QuizPlayer.this.finish();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In tournament mode the button only hides itself; otherwise it leaves the quiz.
                if (isTournamentMode(QuizPlayer.this)) {
                    getFilterButton(QuizPlayer.this).setVisibility(View.GONE);
                } else {
                    currentIndex = 0;
                    finish();
                }
            }
        });

        checkButton.setText("Loading the Quiz");
        checkButton.setVisibility(View.GONE);
        skipView.setVisibility(View.GONE);
        chooseView.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
    }

    /**
     * Handles NEXT, UPDATE, CONTINUE and FINISH. A null tag grades the pick: it colours the
     * options, stores the result in the cache and in questions, then advances after a short delay
     * or sets CONTINUE or FINISH. "continue" advances at once and "finish" posts the quiz.
     */
    public View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                checkButton.setVisibility(View.VISIBLE);
                // On the last question, a press with no new pick since binding drops lastAnswered.
                // The check a few lines down then ignores the press unless answerChanged is set;
                // the skip path and last-question grading set answerChanged so a later FINISH
                // press gets through.
                if (!answerChanged && currentIndex == getQuestions(QuizPlayer.this).size() - 1) {
                    setLastAnswered(QuizPlayer.this, false);
                }
                // A video item has no pick to grade. Before the last item, its row is stored with
                // the same two flags a correct choice answer gets, and the next item is requested.
                if (getCurrentQuestion(QuizPlayer.this).getQuestionType().equals("quiz_type_video")) {
                    if (currentIndex < getQuestionLinks(QuizPlayer.this).size() - 1) {
                        CourseCacheDatabase.getInstance(QuizPlayer.this).saveExamPaper(currentIndex + 1,
                                getCurrentQuestion(QuizPlayer.this).getQuestionLink(),
                                getCurrentQuestion(QuizPlayer.this).getQuestionType(),
                                getCurrentQuestion(QuizPlayer.this).getQuestion(), "", "", "", true, true);
                        currentIndex = currentIndex + 1;
                        submitAnswer(getLoginName(QuizPlayer.this), getCourseId(QuizPlayer.this),
                                getQuizDetails(QuizPlayer.this).getEntityid(), currentIndex, false);
                        checkButton.setText("LOADING NEXT QUESTION");
                        checkButton.setTag(null);
                        checkButton.setClickable(false);
                        checkButton.setEnabled(false);
                        getSkipView(QuizPlayer.this).setEnabled(false);
                        getSkipView(QuizPlayer.this).setClickable(false);
                        return;
                    }
                    // A video item in last place finishes with the skip flag, so ans goes out
                    // empty with btnFlag 5.
                    getProgressDialog(QuizPlayer.this).show();
                    submitQuiz(true);
                    return;
                }
                // Nothing has been built to grade yet, for example while the item is still
                // loading.
                if ((answers == null || answers.size() <= 0)
                        && (getLeftAnswersList(QuizPlayer.this) == null || getLeftAnswersList(QuizPlayer.this).size() <= 0)) {
                    return;
                }
                if (!answerChanged && !isLastAnswered(QuizPlayer.this)) {
                    return;
                }
                if (checkButton.getTag() == null) {
                    // The correct answer is a comma list. For "a,c" this gives ["a", "c"]; for a
                    // match item, each entry is a "leftID rightID" pair.
                    String[] correctAnswer = getCurrentQuestion(QuizPlayer.this).getCorrectAnswer().split(",");
                    boolean hasWrongAnswer = false;
                    // Match grading checks each filled answer row against every correct pair whose
                    // left id equals the row's left id.
                    if (getCurrentQuestion(QuizPlayer.this).getQuestionType().equalsIgnoreCase("quiz_type_match_pair")) {
                        if (getMatchRightRows(QuizPlayer.this).size() > 0) {
                            for (int i2 = 0; i2 < getMatchRightRows(QuizPlayer.this).size(); i2++) {
                                for (int i3 = 0; i3 < correctAnswer.length; i3++) {
                                    // An entry such as "A X" splits into A and X; the row is right
                                    // when its right id equals X.
                                    String[] split = correctAnswer[i3].split(" ");
                                    if (split[0].equalsIgnoreCase(((MatchPairRowView) getMatchRightRows(QuizPlayer.this).get(i2)).getLeftAnswerID())) {
                                        int background = R.drawable.quiz_option_background_small_right;
                                        if (split[1].equalsIgnoreCase(((MatchPairRowView) getMatchRightRows(QuizPlayer.this).get(i2)).getRightAnswerID())) {
                                            // Graded quizzes paint both cells neutral whatever the
                                            // outcome, so no verdict shows until the score sheet.
                                            if (getQuizDetails(QuizPlayer.this).getEntity().getIsgraded() != 1) {
                                                TextView textView = ((MatchPairRowView) getMatchRightRows(QuizPlayer.this).get(i2)).getLeftView();
                                                background = R.drawable.quiz_correctoption_background_small;
                                                textView.setBackgroundResource(R.drawable.quiz_correctoption_background_small);
                                            } else {
                                                ((MatchPairRowView) getMatchRightRows(QuizPlayer.this).get(i2)).getLeftView()
                                                        .setBackgroundResource(R.drawable.quiz_option_background_small_left);
                                            }
                                            ((MatchPairRowView) getMatchRightRows(QuizPlayer.this).get(i2)).getRightView()
                                                    .setBackgroundResource(background);
                                        } else {
                                            if (getQuizDetails(QuizPlayer.this).getEntity().getIsgraded() != 1) {
                                                ((MatchPairRowView) getMatchRightRows(QuizPlayer.this).get(i2)).getLeftView()
                                                        .setBackgroundResource(R.drawable.quiz_wrong_background_small);
                                                background = R.drawable.quiz_wrong_background_small;
                                            } else {
                                                ((MatchPairRowView) getMatchRightRows(QuizPlayer.this).get(i2)).getLeftView()
                                                        .setBackgroundResource(R.drawable.quiz_option_background_small_left);
                                            }
                                            ((MatchPairRowView) getMatchRightRows(QuizPlayer.this).get(i2)).getRightView()
                                                    .setBackgroundResource(background);
                                            hasWrongAnswer = true;
                                        }
                                    }
                                }
                            }
                            // Rows are sorted by left id so the sent answer lines up by left item.
                            // For example, rows (B→X) and (A→Y) become A, B, and the answer string
                            // is "Y,X".
                            Collections.sort(getMatchRightRows(QuizPlayer.this), new Comparator<MatchPairRowView>() {
                                @Override
                                public int compare(MatchPairRowView obj1, MatchPairRowView obj2) {
                                    return obj1.getLeftAnswerID().compareToIgnoreCase(obj2.getLeftAnswerID());
                                }
                            });
                            String str = "";
                            for (int i3 = 0; i3 < getMatchRightRows(QuizPlayer.this).size(); i3++) {
                                str = str + "," + ((MatchPairRowView) getMatchRightRows(QuizPlayer.this).get(i3)).getRightAnswerID();
                            }
                            // Drops the leading comma; the row count is above 0 here, so str is
                            // never empty.
                            String substring = str.substring(1, str.length());
                            getCurrentQuestion(QuizPlayer.this).setSelectedAnswer(substring);
                            // The pairs reach the question's row like the other types' picks
                            // (View answers reads them there).
                            CourseCacheDatabase.getInstance(QuizPlayer.this).saveExamPaper(currentIndex + 1,
                                    getCurrentQuestion(QuizPlayer.this).getQuestionLink(),
                                    getCurrentQuestion(QuizPlayer.this).getQuestionType(), null, "", substring,
                                    getCurrentQuestion(QuizPlayer.this).getCorrectAnswer(), true,
                                    !hasWrongAnswer && getMatchRightRows(QuizPlayer.this).size() == correctAnswer.length);
                        }
                    } else {
                        boolean correct = false;
                        // Each option gets a result code: 1 when it is the correct option, 2 when
                        // it was picked but is wrong, and 0 otherwise.
                        for (QuizAnswer object : answers) {
                            object.setFirst(false);
                            if (getCurrentQuestion(QuizPlayer.this).getQuestionType().equalsIgnoreCase("quiz_type_mcq") ||
                                    getCurrentQuestion(QuizPlayer.this).getQuestionType().equalsIgnoreCase("quiz_type_t_or_f")) {
                                int answerIndex;
                                // A repeat press on the already graded last question reuses
                                // finalAnswerIndex, so the first pick stays the one that counts;
                                // FINISH is set in the same pass.
                                if (isLastAnswered(QuizPlayer.this)) {
                                    if (getFinalAnswerIndex(QuizPlayer.this) == -1) {
                                        answerIndex = Integer.parseInt(QuizOptionsAdapter.selectedIds.get(0));
                                    } else {
                                        answerIndex = getFinalAnswerIndex(QuizPlayer.this);
                                    }
                                    checkButton.setText("FINISH");
                                    checkButton.setTag("finish");
                                    getSkipView(QuizPlayer.this).setVisibility(View.GONE);
                                    QuizPlayer.this.answerChanged = true;
                                } else {
                                    answerIndex = Integer.parseInt(QuizOptionsAdapter.selectedIds.get(0));
                                }
                                // selectedIds holds list positions as strings, which map back to
                                // an option id through answers.
                                getCurrentQuestion(QuizPlayer.this).setSelectedAnswer(QuizPlayer.this.answers.get(answerIndex).getAnswerID());
                                // Example: correct "b", picked "c". Option c gets 2 and sets
                                // hasWrongAnswer, option b gets 1 so the right one shows, and the
                                // rest get 0.
                                if (object.getAnswerID().equalsIgnoreCase(getCurrentQuestion(QuizPlayer.this).getSelectedAnswer())) {
                                    correct = false;
                                    if (!correctAnswer[0].equalsIgnoreCase(getCurrentQuestion(QuizPlayer.this).getSelectedAnswer())) {
                                        object.setResult(2);
                                        hasWrongAnswer = true;
                                    } else {
                                        object.setResult(1);
                                        correct = true;
                                    }
                                } else if (!object.getAnswerID().equalsIgnoreCase(correctAnswer[0])) {
                                    object.setResult(0);
                                    correct = false;
                                } else {
                                    object.setResult(1);
                                    correct = true;
                                }
                            } else if (getCurrentQuestion(QuizPlayer.this).getQuestionType().equalsIgnoreCase("quiz_type_mmcq")) {
                                // Multiple choice. Each option is checked against every picked
                                // position: a picked option gets 1 if its id is in the correct
                                // list and 2 otherwise, and an option matching no pick ends at 0.
                                String str2 = "";
                                for (int i4 = 0; i4 < QuizOptionsAdapter.selectedIds.size(); i4++) {
                                    int answerIndex = Integer.parseInt(QuizOptionsAdapter.selectedIds.get(i4));
                                    str2 = str2 + "," + QuizPlayer.this.answers.get(answerIndex).getAnswerID();
                                    if (object.getAnswerID().equalsIgnoreCase(QuizPlayer.this.answers.get(answerIndex).getAnswerID())) {
                                        boolean isCorrectOption = false;
                                        for (int i5 = 0; i5 < correctAnswer.length; i5++) {
                                            if (object.getAnswerID().equalsIgnoreCase(correctAnswer[i5])) {
                                                isCorrectOption = true;
                                                break;
                                            }
                                        }
                                        if (isCorrectOption) {
                                            object.setResult(1);
                                            correct = true;
                                            break;
                                        }
                                        object.setResult(2);
                                        hasWrongAnswer = true;
                                        correct = false;
                                        break;
                                    }
                                    object.setResult(0);
                                }
                                getCurrentQuestion(QuizPlayer.this).setSelectedAnswer(str2.substring(1, str2.length()));
                            }
                        }
                        // The selection as a whole decides, not the last option looked at: no wrong
                        // pick and, for multiple answers, every correct option picked. All picks
                        // are sent, in the order they were made.
                        boolean multiple = getCurrentQuestion(QuizPlayer.this).getQuestionType().equalsIgnoreCase("quiz_type_mmcq");
                        if (multiple) {
                            String picked = "";
                            for (String position : QuizOptionsAdapter.selectedIds) {
                                picked = picked + "," + QuizPlayer.this.answers.get(Integer.parseInt(position)).getAnswerID();
                            }
                            getCurrentQuestion(QuizPlayer.this).setSelectedAnswer(picked.substring(1));
                        }
                        // Example with correct "a,c": picks a and c give no wrong pick and 2 == 2,
                        // so the answer is correct; pick a alone gives 1 ≠ 2; picks a and b fail
                        // on b. For single choice, only the absence of a wrong pick counts.
                        correct = !hasWrongAnswer && (!multiple || QuizOptionsAdapter.selectedIds.size() == correctAnswer.length);
                        getCurrentQuestion(QuizPlayer.this).setCorrect(correct);
                        getCurrentQuestion(QuizPlayer.this).setAnswered(true);
                        // The cache row records the pick and correctness so that loadQuestion and
                        // markAnswers can show them again on a revisit.
                        CourseCacheDatabase.getInstance(QuizPlayer.this).saveExamPaper(currentIndex + 1,
                                getCurrentQuestion(QuizPlayer.this).getQuestionLink(),
                                getCurrentQuestion(QuizPlayer.this).getQuestionType(),
                                null, "", getCurrentQuestion(QuizPlayer.this).getSelectedAnswer(),
                                getCurrentQuestion(QuizPlayer.this).getCorrectAnswer(), true, correct);
                        // On a graded quiz before the last item, all codes go back to 0, so the
                        // rebuilt list shows no verdict.
                        List<QuizAnswer> arrayList = new ArrayList<>();
                        if (getQuizDetails(QuizPlayer.this).getEntity().getIsgraded() == 1 && currentIndex + 1 < getQuestionLinks(QuizPlayer.this).size()) {
                            for (QuizAnswer answer : QuizPlayer.this.answers) {
                                answer.setResult(0);
                                arrayList.add(answer);
                            }
                            QuizPlayer.this.answers = arrayList;
                        }
                        // An answer on the last item replaces an earlier skip of it, so the finish
                        // request no longer carries the skip flag.
                        if (isFinishSkipped(QuizPlayer.this)) {
                            setFinishSkipped(QuizPlayer.this, false);
                        }
                        // First grading of the last item. It is marked attempted, lastAnswered is
                        // set, and the picked position is kept for later presses.
                        if (((currentIndex + 1 == getQuestionLinks(QuizPlayer.this).size())) && (!isLastAnswered(QuizPlayer.this))) {
                            QuizQuestion question = (QuizQuestion) getQuestions(QuizPlayer.this).get(currentIndex);
                            question.setSkipped(false);
                            question.setIsattempted(true);
                            getNumberAdapter(QuizPlayer.this).refreshSelection();
                            scrollNumberList(false);
                            setLastAnswered(QuizPlayer.this, true);
                            setFinalAnswerIndex(QuizPlayer.this, Integer.parseInt(QuizOptionsAdapter.selectedIds.get(0)));
                        } else {
                            setLastAnswered(QuizPlayer.this, false);
                        }
                        // A new adapter is built so the list redraws with the result codes just
                        // set.
                        QuizOptionsAdapter optionsAdapter = new QuizOptionsAdapter(QuizPlayer.this, QuizPlayer.this.answers, getCurrentQuestion(QuizPlayer.this).getQuestionType(), getQuizDetails(QuizPlayer.this), startIndex);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(QuizPlayer.this);
                        answersRecycler.setHasFixedSize(true);
                        answersRecycler.setLayoutManager(layoutManager);
                        answersRecycler.setAdapter(optionsAdapter);
                    }
                    // Copies the graded state into questions before currentIndex moves on.
                    saveCurrentQuestion(QuizPlayer.this);
                    if (currentIndex < getQuestionLinks(QuizPlayer.this).size() - 1) {
                        Handler handler = new Handler();
                        // Ungraded quizzes pause on a wrong answer so the learner can review it
                        if (hasWrongAnswer && getQuizDetails(QuizPlayer.this).getEntity().getIsgraded() != 1) {
                            checkButton.setTag("continue");
                            checkButton.setText("CONTINUE");
                            return;
                        }
                        // The 500 ms delay lets the verdict colours show before the next item is
                        // requested. Until then, both buttons stay disabled and read LOADING.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                                    SMUDEUtils.showSnackbar(getSnackbarAnchor(QuizPlayer.this), SMUDEApp.getInstance().getString(R.string.no_network_dialog_title), SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
                                    return;
                                }
                                QuizQuestion question = (QuizQuestion) getQuestions(QuizPlayer.this).get(currentIndex);
                                question.setSkipped(false);
                                question.setIsattempted(true);
                                getNumberAdapter(QuizPlayer.this).refreshSelection();
                                scrollNumberList(false);
                                currentIndex = currentIndex + 1;
                                // Advancing never lands below furthestIndex. For example, after
                                // updating question 2 with furthestIndex 5, the next request is
                                // for index 5, not 3.
                                int i = furthestIndex > currentIndex ? furthestIndex : currentIndex;
                                currentIndex = i;
                                submitAnswer(getLoginName(QuizPlayer.this), getCourseId(QuizPlayer.this),
                                        getQuizDetails(QuizPlayer.this).getEntityid(), currentIndex, false);
                            }
                        }, 500);
                        checkButton.setText("LOADING NEXT QUESTION");
                        checkButton.setTag(null);
                        checkButton.setClickable(false);
                        checkButton.setEnabled(false);
                        getSkipView(QuizPlayer.this).setEnabled(false);
                        getSkipView(QuizPlayer.this).setClickable(false);
                        // Skip is offered only when the quiz allows skipping and is graded.
                        if (getQuizDetails(QuizPlayer.this).getEntity().getAllow_skipping() == 1 && getQuizDetails(QuizPlayer.this).getEntity().getIsgraded() == 1) {
                            getSkipView(QuizPlayer.this).setVisibility(View.VISIBLE);
                        } else {
                            getSkipView(QuizPlayer.this).setVisibility(View.GONE);
                        }
                        isLoadingNext = false;
                        // Match tables are cleared here so the next item binds into empty tables.
                        if (getCurrentQuestion(QuizPlayer.this).getQuestionType().equalsIgnoreCase("quiz_type_match_pair")) {
                            getMatchLeftRows(QuizPlayer.this).clear();
                            getMatchRightRows(QuizPlayer.this).clear();
                            getOptionsTable(QuizPlayer.this).removeAllViews();
                            getAnswersTable(QuizPlayer.this).removeAllViews();
                            setMatchSelectCount(QuizPlayer.this, 0);
                        }
                        // attemptCount counts graded questions with no wrong pick and is later
                        // reported as the number of correct answers.
                        if (!hasWrongAnswer) {
                            incrementAttemptCount(QuizPlayer.this);
                        }
                        return;
                    }
                    // Last item: nothing to fetch, so the button waits for FINISH, and the answer
                    // goes with submitQuiz.
                    checkButton.setText("FINISH");
                    checkButton.setTag("finish");
                    if (!hasWrongAnswer) {
                        incrementAttemptCount(QuizPlayer.this);
                    }
                    getSkipView(QuizPlayer.this).setVisibility(View.GONE);
                } else if (checkButton.getTag().equals("continue")) {
                    if (SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                        QuizQuestion question = (QuizQuestion) getQuestions(QuizPlayer.this).get(currentIndex);
                        question.setSkipped(false);
                        question.setIsattempted(true);
                        getNumberAdapter(QuizPlayer.this).refreshSelection();
                        scrollNumberList(false);
                        currentIndex = currentIndex + 1;
                        int i3 = furthestIndex > currentIndex ? furthestIndex : currentIndex;
                        currentIndex = i3;
                        submitAnswer(getLoginName(QuizPlayer.this), getCourseId(QuizPlayer.this),
                                getQuizDetails(QuizPlayer.this).getEntityid(), currentIndex, false);
                        checkButton.setText("LOADING NEXT QUESTION");
                        checkButton.setTag(null);
                        checkButton.setClickable(false);
                        checkButton.setEnabled(false);
                        getSkipView(QuizPlayer.this).setEnabled(false);
                        getSkipView(QuizPlayer.this).setClickable(false);
                        if (getQuizDetails(QuizPlayer.this).getEntity().getAllow_skipping() == 1 && getQuizDetails(QuizPlayer.this).getEntity().getIsgraded() == 1) {
                            getSkipView(QuizPlayer.this).setVisibility(View.VISIBLE);
                        } else {
                            getSkipView(QuizPlayer.this).setVisibility(View.GONE);
                        }
                        isLoadingNext = false;
                        if (getCurrentQuestion(QuizPlayer.this).getQuestionType().equalsIgnoreCase("quiz_type_match_pair")) {
                            getMatchLeftRows(QuizPlayer.this).clear();
                            getMatchRightRows(QuizPlayer.this).clear();
                            getOptionsTable(QuizPlayer.this).removeAllViews();
                            getAnswersTable(QuizPlayer.this).removeAllViews();
                            setMatchSelectCount(QuizPlayer.this, 0);
                            return;
                        }
                        return;
                    }
                    SMUDEUtils.showSnackbar(getRetryAnchor(QuizPlayer.this), SMUDEApp.getInstance().getString(R.string.no_network_dialog_title), SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
                } else if (checkButton.getTag().equals("finish")) {
                    currentIndex = 0;
                    getProgressDialog(QuizPlayer.this).show();
                    if (revisitingSkipped) {
                        revisitingSkipped = false;
                    }
                    if (SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                        submitQuiz(false);
                        return;
                    }
                    SMUDEUtils.showSnackbar(getLoadErrorAnchor(QuizPlayer.this), SMUDEApp.getInstance().getString(R.string.no_network_dialog_title), SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
                }
            } else {
                SMUDEUtils.showSnackbar(getNetworkErrorAnchor(QuizPlayer.this),
                        SMUDEApp.getInstance().getString(R.string.no_network_dialog_title), SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
            }
        }
    };
    /**
     * Marks the current item skipped and requests the next item with the skip flag, so no answer
     * is sent. On the last item, it only arms FINISH and makes the finish request carry the skip
     * flag.
     */
    public View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                if (currentIndex < getQuestionLinks(QuizPlayer.this).size() - 1) {
                    int i2;
                    QuizPlayer quizPlayer;
                    String loginName;
                    String cou;
                    String entityid;
                    QuizQuestion question = (QuizQuestion) getQuestions(QuizPlayer.this).get(currentIndex);
                    question.setSkipped(true);
                    question.setIsattempted(true);
                    question.setSelectedAnswer("");
                    question.setAnswered(false);
                    // A question opened from the number list, below furthestIndex: it is skipped
                    // as a revisit, so submitAnswer takes the item after skipIndex and its reply
                    // jumps back to furthestIndex.
                    if (skipIndex < furthestIndex && isManualSelect(QuizPlayer.this)) {
                        CourseCacheDatabase.getInstance(QuizPlayer.this).saveExamPaper(skipIndex + 1, getCurrentQuestion(QuizPlayer.this).getQuestionLink(),
                                getCurrentQuestion(QuizPlayer.this).getQuestionType(),
                                null, "", "", getCurrentQuestion(QuizPlayer.this).getCorrectAnswer(), false, false);
                        currentIndex++;
                        revisitingSkipped = true;
                        quizPlayer = QuizPlayer.this;
                        loginName = getLoginName(QuizPlayer.this);
                        cou = getCourseId(QuizPlayer.this);
                        entityid = getQuizDetails(QuizPlayer.this).getEntityid();
                        i2 = skipIndex;
                    } else {
                        // Normal skip: the current row is stored unanswered and the quiz moves to
                        // max(currentIndex + 1, furthestIndex).
                        getNumberAdapter(QuizPlayer.this).refreshSelection();
                        scrollNumberList(false);
                        CourseCacheDatabase.getInstance(QuizPlayer.this).saveExamPaper(currentIndex + 1, getCurrentQuestion(QuizPlayer.this).getQuestionLink(),
                                getCurrentQuestion(QuizPlayer.this).getQuestionType(),
                                null, "", "", getCurrentQuestion(QuizPlayer.this).getCorrectAnswer(), false, false);
                        currentIndex = currentIndex + 1;
                        int i3 = furthestIndex > currentIndex ? furthestIndex : currentIndex;
                        currentIndex = i3;
                        // i3 already includes furthestIndex, so it is above it only when
                        // currentIndex + 1 passed the old frontier; the revisit flag is then
                        // dropped.
                        if (i3 > furthestIndex) {
                            revisitingSkipped = false;
                        }
                        quizPlayer = QuizPlayer.this;
                        loginName = getLoginName(QuizPlayer.this);
                        cou = getCourseId(QuizPlayer.this);
                        entityid = getQuizDetails(QuizPlayer.this).getEntityid();
                        i2 = currentIndex;
                    }
                    // isSkip true makes the request send an empty ans with btnFlag 3.
                    quizPlayer.submitAnswer(loginName, cou, entityid, i2, true);
                    if (getCurrentQuestion(QuizPlayer.this).getQuestionType().equalsIgnoreCase("quiz_type_match_pair")) {
                        getMatchLeftRows(QuizPlayer.this).clear();
                        getMatchRightRows(QuizPlayer.this).clear();
                        getOptionsTable(QuizPlayer.this).removeAllViews();
                        getAnswersTable(QuizPlayer.this).removeAllViews();
                        setMatchSelectCount(QuizPlayer.this, 0);
                        return;
                    }
                    return;
                }
                // Skipping the last item fetches nothing. finishSkipped makes submitQuiz send
                // btnFlag 5 with an empty answer, and answerChanged lets the FINISH press through.
                setFinishSkipped(QuizPlayer.this, true);
                QuizQuestion question = questions.get(currentIndex);
                question.setSkipped(true);
                question.setIsattempted(true);
                question.setSelectedAnswer("");
                question.setAnswered(false);
                getNumberAdapter(QuizPlayer.this).refreshSelection();
                scrollNumberList(false);
                getSkipView(QuizPlayer.this).setVisibility(View.GONE);
                checkButton.setText("FINISH");
                checkButton.setTag("finish");
                answerChanged = true;
            } else {
                SMUDEUtils.showSnackbar(getSkipErrorAnchor(QuizPlayer.this),
                        SMUDEApp.getInstance().getString(R.string.no_network_dialog_title), SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
            }
        }
    };

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_quiz_player;
    }

    /**
     * pId is the integer "ID" from the stored user JSON. Any failure is logged, and the ids stay
     * null.
     */
    public void loadUserData() {
        try {
            String userData = SharedPreferencesUtil.readPreferences(this, AppConstants.USER_DATA, "");
            pId = String.valueOf(new JSONObject(userData).getInt("ID"));
            loginName = SMUDEUtils.getLoginName(this);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Reads the launch extras; the tournament extras are read only when "isTournament" is present.
     * quizDetails must be non-null from here on, since it is used without checks.
     */
    @Override
    public void extractArguments(Bundle bundle) {
        if (bundle != null) {
            courseId = bundle.getString("CourseID");
            quizDetails = (QuizDetails) bundle.getSerializable("QuizDetail");
            personName = bundle.getString("Person");
            if (bundle.containsKey("isTournament")) {
                isTournament = bundle.getBoolean("isTournament");
                responseTour = bundle.getString("responseTour");
                quizName = bundle.getString("quizName");
                sectionName = bundle.getString("sectionName");
            }
            // A negative limit leaves the static timeLimit as it was.
            if (quizDetails.getEntity().getTimelimit() >= 0) {
                timeLimit = quizDetails.getEntity().getTimelimit();
            }
        }
    }

    /**
     * Downloads one image for getDrawable. Its two arguments are the URL and the LevelListDrawable
     * to fill.
     */
    public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
        public LevelListDrawable drawable;

        @Override
        public Bitmap doInBackground(Object... objArr) {
            String str = (String) objArr[0];
            this.drawable = (LevelListDrawable) objArr[1];
            Log.d(QuizPlayer.this.logTag, "doInBackground " + str);
            try {
                // A bad URL, a missing file or an I/O error returns null, and onPostExecute then
                // leaves the placeholder.
                return BitmapFactory.decodeStream(new URL(str).openStream());
            } catch (FileNotFoundException e) {
                SMUDEUtils.printStack(e);
                return null;
            } catch (MalformedURLException e2) {
                SMUDEUtils.printStack(e2);
                return null;
            } catch (IOException e3) {
                SMUDEUtils.printStack(e3);
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            Log.d(QuizPlayer.this.logTag, "onPostExecute drawable " + this.drawable);
            Log.d(QuizPlayer.this.logTag, "onPostExecute bitmap " + bitmap);
            if (bitmap != null) {
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                this.drawable.addLevel(1, 1, bd);
                this.drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                this.drawable.setLevel(1);

                // Re-setting the text makes the view pick up the loaded image
                CharSequence t = getQuestionView(QuizPlayer.this).getText();
                getQuestionView(QuizPlayer.this).setText(t);
            }
        }

    }

    /**
     * Builds a recorder on a freshly opened camera that writes up to 60 s of 480p video to a fixed
     * file. It returns false when the camera cannot be opened or prepare fails; on a prepare
     * failure it releases the recorder first.
     */
    public final boolean prepareMediaRecorder2() {
        camera = openCamera();
        if (camera == null) {
            return false;
        }
        mediaRecorder = new MediaRecorder();
        // The camera has to be unlocked before MediaRecorder can take it over.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        // MediaRecorder needs its sources set before setProfile, and everything set before
        // prepare, so this order cannot change.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(1);
        mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
        mediaRecorder.setOutputFile("/sdcard/myvideo.mp4");
        mediaRecorder.setMaxDuration(60000);
        // Uses the surface of the cameraView built by initCameraPreview, so a preview must exist
        // first.
        mediaRecorder.setPreviewDisplay(cameraView.getHolder().getSurface());
        mediaRecorder.setOrientationHint(270);
        try {
            mediaRecorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            releaseRecorder();
            return false;
        } catch (IOException e2) {
            releaseRecorder();
            return false;
        }
    }

    /**
     * Rebuilds the live preview for a video item. The recorder is released before the camera,
     * because releaseRecorder locks the camera and needs it still open.
     */
    public final void initCameraPreview() {
        releaseRecorder();
        releaseCamera();
        videoFrame.removeAllViews();
        camera = openCamera();
        if (camera == null) {
            Toast.makeText(QuizPlayer.this, "Fail to get Camera", Toast.LENGTH_LONG).show();
            return;
        }
        cameraView = new MyCameraSurfaceView(QuizPlayer.this, camera);
        ((FrameLayout) findViewById(R.id.videoview)).addView(cameraView);
    }

    /**
     * Preview surface tied to one camera; it starts the preview once its surface exists.
     */
    public class MyCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
        public Camera previewCamera;
        public SurfaceHolder surfaceHolder;

        public MyCameraSurfaceView(Context context, Camera camera) {
            super(context);
            previewCamera = camera;
            surfaceHolder = getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                previewCamera.setPreviewDisplay(holder);
                previewCamera.startPreview();
            } catch (IOException e) {
                SMUDEUtils.printStack(e);
            }
        }

        /**
         * On a size or format change, the preview is stopped and started again on the new surface;
         * each step's errors are only logged.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int i, int i2, int i3) {
            if (surfaceHolder.getSurface() != null) {
                try {
                    previewCamera.stopPreview();
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
                try {
                    previewCamera.setPreviewDisplay(holder);
                    previewCamera.startPreview();
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * Starts playback once the player reports that it is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    /**
     * On a graded quiz with a live countdown, the in-app timer is stopped and an alarm is set for
     * the stored end time, so time still runs out while the screen is away. Media is always
     * released, recorder before camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (quizDetails.getEntity().getIsgraded() == 1) {
            if (timerState == PlayerState.RUNNING) {
                countDownTimer.cancel();
                scheduleCountdownAlarm();
            }
        }
        releaseRecorder();
        releaseCamera();
        releasePlayer();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i == 1) {
            int length = iArr.length;
            for (int i2 = 0; i2 < length && iArr[i2] == 0; i2++) {
            }
        }
    }

    /**
     * On a graded quiz with a limit above 0, the countdown is rebuilt from the stored start. If
     * none is stored, a new start is saved and the timer begins.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (quizDetails.getEntity().getIsgraded() == 1) {
            if (timeLimit > 0) {
                timerView.setVisibility(View.VISIBLE);
                restoreCountdown();
                updateTimerView();
                // Any alarm set by onPause is dropped, because the in-app timer takes over again.
                cancelAlarm();
                // restoreCountdown leaves STOPPED only when no start was stored or time had run
                // out; only then is the current time saved as a new start.
                if (timerState == PlayerState.STOPPED) {
                    SharedPreferencesUtil.savePreferencesInt(this, "countdown_timer", (int) getCurrentTimeSeconds());
                    startCountdown();
                    timerState = PlayerState.RUNNING;
                }
            } else {
                timerView.setVisibility(View.INVISIBLE);
            }
        } else {
            timerView.setVisibility(View.INVISIBLE);
        }
    }

    public final void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only acts when a recorder exists; it then also locks the camera, which must still be open.
     */
    public final void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }
    }

    /**
     * Closes the current camera and opens the other id, toggling cameraFacing between 0 and 1,
     * then restarts the preview on cameraView. camera must be open when this runs.
     */
    public void switchCamera() {
        camera.stopPreview();
        camera.release();
        int degree = 0;
        if (cameraFacing == 0) {
            cameraFacing = 1;
        } else {
            cameraFacing = 0;
        }
        camera = Camera.open(cameraFacing);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(1, info);
        // Display rotation 0 to 3 maps to 0, 90, 180 or 270 degrees.
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case 0:
                break;
            case 1:
                degree = 90;
                break;
            case 2:
                degree = 180;
                break;
            case 3:
                degree = 270;
                break;
        }
        // Example: a sensor orientation of 270 with the display at 90 gives (270 − 90 + 360) % 360
        // = 180.
        int result = (info.orientation - degree + 360) % 360;
        Camera.Parameters params = camera.getParameters();
        params.setRotation(result);
        try {
            camera.setPreviewDisplay(cameraView.getHolder());
        } catch (IOException e) {
            SMUDEUtils.printStack(e);
        }
        camera.setParameters(params);
        camera.setDisplayOrientation(90);
        camera.startPreview();
    }

    /**
     * Opens camera id 1 and sets portrait display. Any failure is logged and returns null, which
     * callers check.
     */
    public final Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open(1);
            c.setDisplayOrientation(90);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return c;
    }

    public void onResult(String str) {
    }

    /**
     * Handles the reply to the assessment GET. It records every item link and a stub question,
     * picks the resume point, builds the number list, applies maxtime, and requests the first
     * item. Any exception ends in a toast.
     */
    public void handleQuizData(String str) {
        try {
            // A reply of exactly four characters after trimming is taken as an error code. Its
            // text comes from the QUIZ_ERROR_MESSAGES JSON kept in preferences, and the dialog
            // closes the quiz.
            if (!str.isEmpty() && str.trim().toString().length() == 4) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                String code = str.trim().toString();
                String prefStr = SharedPreferencesUtil.readPreferences(QuizPlayer.this, AppConstants.QUIZ_ERROR_MESSAGES, null);
                JSONObject errorobj = new JSONObject(prefStr);
                if (errorobj.has(code)) {
                    String msg;
                    // The message for this code is stored as HTML and is reduced to plain text by
                    // Jsoup.
                    if (code.equalsIgnoreCase("2005")) {
                        String html = errorobj.getString(code).toString();
                        msg = Jsoup.parse(html).text();
                    } else {
                        msg = errorobj.getString(code);
                    }
                    setTheme(R.style.CustomAlertDialog);
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuizPlayer.this);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setCancelable(false);
                    builder.setTitle("Oops")
                            .setMessage(msg)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QuizPlayer.this.finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Toast.makeText(QuizPlayer.this, "Error Occurred",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // This fixed div is removed so the rest parses as JSON.
                str = str.replace("<div class=\"notifyproblem\" style=\"text-align:center\"></div>", "");

                JSONObject jObj = new JSONObject(str);
                String quizXML = jObj.getString("quizXML");
                cerbroData = jObj.getString("cerbroData");

                Element doc = Jsoup.parse(quizXML, "", Parser.xmlParser());
                Elements questionElements = doc.select("assessmentItemRef");
                // The response token is kept in a shared constant and posted with every later
                // request.
                ApiConstants.Quiz_KEY = doc.select("itemSessionControl").attr("responseToken");
                // The cache is emptied and refilled with one row per item, numbered from 1.
                CourseCacheDatabase.getInstance(QuizPlayer.this).clearCourseDetailsTable();
                int i = 1;
                for (Element questionElement : questionElements) {
                    questionLinks.add(questionElement.attr("href"));
                    CourseCacheDatabase.getInstance(QuizPlayer.this).saveCourseDetails(i, questionElement.attr("href"), "", "", "", "",
                            "", false, false);
                    questions.add(buildQuestion(questionElement));
                    i++;
                }
                i = 0;

                // Only graded quizzes that allow resume look at the per-item attempt flags. The
                // first item marked "false" becomes currentIndex, and resumeFromSaved keeps that
                // first request from carrying an answer.
                if (quizDetails.getEntity().getIsgraded() == 1 && quizDetails.getEntity().getAllow_resume() == 1) {
                    // Resume from the first question that has not been attempted yet
                    for (Element questionElement : questionElements) {
                        if (questionElement.attr("attempt").trim().equalsIgnoreCase("false")) {
                            if (questionElement.attr("identifier").trim().equalsIgnoreCase("videoAnswerInteraction")) {
                                currentQuestion.setQuestionType("quiz_type_video");
                            } else if (questionElement.attr("identifier").trim().equalsIgnoreCase("choiceInteraction")) {
                                currentQuestion.setQuestionType("quiz_type_mcq");
                            } else
                                currentQuestion.setQuestionType("quiz_type_match_pair");
                            currentIndex = i;
                            resumeFromSaved = true;
                            hasUnattempted = true;
                            break;
                        }
                        i++;
                    }
                } else {
                    // Each pass overwrites the type, so the last item's type is left here until
                    // handleQuestionResponse sets the fetched item's own; currentIndex is not
                    // touched here.
                    for (Element questionElement : questionElements) {
                        if (questionElement.attr("identifier").trim().equalsIgnoreCase("videoAnswerInteraction")) {
                            currentQuestion.setQuestionType("quiz_type_video");
                        } else if (questionElement.attr("identifier").trim().equalsIgnoreCase("choiceInteraction")) {
                            currentQuestion.setQuestionType("quiz_type_mcq");
                        } else
                            currentQuestion.setQuestionType("quiz_type_match_pair");
                    }
                    hasUnattempted = false;
                }

                // Built after the questions list is filled, because the adapter is given that list
                // and currentIndex.
                setupNumberList();

                Elements timeLimits = doc.select("timeLimits");
                int i2 = 0;
                // A missing or blank maxtime leaves i2 at 0, which is below any positive timeLimit
                // and so sets it to 0.
                if (timeLimits.hasAttr("maxtime") && !timeLimits.attr("maxtime").trim().isEmpty()) {
                    i2 = Integer.parseInt(timeLimits.attr("maxtime"));
                }

                // A negative maxtime shows the time-up dialog and requests no item.
                if (i2 < 0)
                    showTimeUpDialog();
                else if (!SMUDEUtils.isNetworkAvailable(getApplicationContext())) {
                    SMUDEUtils.showSnackbar(getRootView(), SMUDEApp.getInstance().getString(R.string.no_network_dialog_title)
                            , SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
                } else {
                    // The smaller limit wins. For example, an entity limit of 600 with maxtime 300
                    // leaves 300 s.
                    if (i2 < timeLimit) {
                        timeLimit = i2;
                        remainingSeconds = i2;
                    }
                    // Requests the item at currentIndex: 0, or the resume point.
                    submitAnswer(loginName, courseId, quizDetails.getEntityid(), currentIndex, false);
                }
            }
        } catch (Exception e) {
            Toast.makeText(QuizPlayer.this, "Error Occured", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows an already fetched item from its 1-based cache row, passing its stored choices and
     * picks to bindQuestionUi and markAnswers. Callers pass currentIndex + 1, so the row and
     * questions.get(currentIndex) refer to the same item.
     */
    public final void loadQuestion(int i) {
        try {
            checkButton.setVisibility(View.VISIBLE);
            currentQuestion = CourseCacheDatabase.getInstance(QuizPlayer.this).getQuizQuestion(i);
            // The choice map is rebuilt from the JSON that buildAnswerJson(true) stored, as
            // "answers" entries of answerID and answer.
            if (currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_mcq") || currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_t_or_f")
                    || currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_mmcq")) {
                String answerJson = currentQuestion.getAnswerJson();

                JSONArray jsonArray = new JSONObject(answerJson).getJSONArray("answers");
                int i2 = 0;
                Map<String, String> hashMap = new HashMap<>();
                while (i2 < jsonArray.length()) {
                    JSONObject jSONObject = jsonArray.getJSONObject(i2);
                    hashMap.put(jSONObject.getString("answerID"), jSONObject.getString("answer"));
                    i2++;
                }
                currentQuestion.setAnswer(hashMap);
            }

            bindQuestionUi();

            if ((currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_mcq")
                    || currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_t_or_f")
                    || currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_mmcq"))) {
                // Previous picks are redrawn only on a visited, unskipped item. Graded quizzes
                // include the frontier item and ungraded ones stop before it; for example, with
                // furthestIndex 3, index 3 is redrawn only when graded.
                if (quizDetails.getEntity().getIsgraded() == 1 ? currentIndex <= furthestIndex && !this.questions.get(currentIndex).isSkipped() :
                        currentIndex < furthestIndex && !this.questions.get(currentIndex).isSkipped()) {
                    markAnswers();
                }
            }
            // A skipped item opened before the last one becomes the revisit target for the skip
            // and NEXT paths.
            if (this.questions.get(currentIndex).isSkipped()) {
                if (currentIndex + 1 < this.questions.size()) {
                    skipIndex = currentIndex;
                    revisitingSkipped = true;
                }
            }
        } catch (Exception e) {
            // Any cache or parse failure falls back to fetching the item from the server, with the
            // buttons locked as for a normal load.
            SMUDEUtils.printStack(e);
            checkButton.setText("LOADING NEXT QUESTION");
            checkButton.setTag(null);
            checkButton.setClickable(false);
            checkButton.setEnabled(false);
            skipView.setEnabled(false);
            skipView.setClickable(false);
            submitAnswer(loginName, courseId, quizDetails.getEntityid(), i, false);
        }
    }

    /**
     * Redraws the stored pick of a revisited item. Choice options get result codes and a new
     * adapter. Match rows are coloured, and the selected answer is rebuilt in left-id order.
     */
    public final void markAnswers() {
        // The check button shows on the frontier item and on every item of a graded quiz.
        if (currentIndex == furthestIndex || quizDetails.getEntity().getIsgraded() == 1) {
            checkButton.setVisibility(View.VISIBLE);
        } else {
            checkButton.setVisibility(View.GONE);
        }
        String[] correctAnswer = currentQuestion.getCorrectAnswer().split(",");
        String str;
        if (!currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_match_pair")) {
            boolean correct = false;
            boolean hasWrongPick = false;
            for (QuizAnswer answer : this.answers) {
                answer.setFirst(false);
                if (currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_mcq") ||
                        currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_t_or_f")) {
                    // Single choice: a picked wrong option gets 2, a picked correct option falls
                    // through to 1, and on an ungraded quiz the unpicked correct option also gets
                    // 1.
                    if (answer.getAnswerID().equalsIgnoreCase(currentQuestion.getSelectedAnswer())) {
                        if (!correctAnswer[0].equalsIgnoreCase(currentQuestion.getSelectedAnswer())) {
                            answer.setResult(2);
                            correct = false;
                            continue;
                        }
                    } else {
                        // Graded quizzes do not reveal the correct option
                        if (quizDetails.getEntity().getIsgraded() == 1) {
                            continue;
                        }
                        if (!answer.getAnswerID().equalsIgnoreCase(correctAnswer[0])) {
                            answer.setResult(0);
                            correct = false;
                            continue;
                        }
                    }
                } else if (currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_mmcq")) {
                    // Multiple choice: only picked options change, with 1 when the id is in the
                    // correct list and 2 otherwise; unpicked ones keep the 0 they were built with.
                    String[] split = String.valueOf(currentQuestion.getSelectedAnswer()).split(",");
                    boolean selected = false;
                    for (int i = 0; i < split.length; i++) {
                        if (answer.getAnswerID().equalsIgnoreCase(split[i])) {
                            selected = true;
                            break;
                        }
                    }
                    if (!selected) {
                        continue;
                    }
                    boolean isCorrectOption = false;
                    for (int i = 0; i < correctAnswer.length; i++) {
                        if (answer.getAnswerID().equalsIgnoreCase(correctAnswer[i])) {
                            isCorrectOption = true;
                            break;
                        }
                    }
                    if (!isCorrectOption) {
                        answer.setResult(2);
                        hasWrongPick = true;
                        continue;
                    }
                } else {
                    continue;
                }
                answer.setResult(1);
                correct = true;
            }
            currentQuestion.setCorrect(correct && !hasWrongPick);

            QuizOptionsAdapter optionsAdapter = new QuizOptionsAdapter(QuizPlayer.this, answers, currentQuestion.getQuestionType(),
                    quizDetails, startIndex);
            LinearLayoutManager layoutManager = new LinearLayoutManager(QuizPlayer.this);
            answersRecycler.setHasFixedSize(true);
            answersRecycler.setLayoutManager(layoutManager);
            answersRecycler.setAdapter(optionsAdapter);
            answersRecycler.invalidate();
            return;
        }
        // Match rows: the cells are painted correct or wrong by the same "leftID rightID" pairs
        // the check button uses, with no graded or ungraded split.
        if (matchRightRows.size() > 0) {
            for (int i2 = 0; i2 < matchRightRows.size(); i2++) {
                for (int i3 = 0; i3 < correctAnswer.length; i3++) {
                    String[] split = correctAnswer[i3].split(" ");
                    if (split[0].equalsIgnoreCase(this.matchRightRows.get(i2).getLeftAnswerID())) {
                        if (split[1].equalsIgnoreCase(this.matchRightRows.get(i2).getRightAnswerID())) {
                            this.matchRightRows.get(i2).getLeftView().setBackgroundResource(R.drawable.quiz_correctoption_background_small);
                            matchRightRows.get(i2).getRightView().setBackgroundResource(R.drawable.quiz_correctoption_background_small);
                        } else {
                            matchRightRows.get(i2).getLeftView().setBackgroundResource(R.drawable.quiz_wrong_background_small);
                            matchRightRows.get(i2).getRightView().setBackgroundResource(R.drawable.quiz_wrong_background_small);
                        }
                    }
                }
            }
            Collections.sort(matchRightRows, new Comparator<MatchPairRowView>() {
                @Override
                public int compare(MatchPairRowView leftanswerview, MatchPairRowView leftanswerview2) {
                    return leftanswerview.getLeftAnswerID().compareToIgnoreCase(leftanswerview2.getLeftAnswerID());
                }
            });
            str = "";
            for (int i4 = 0; i4 < matchRightRows.size(); i4++) {
                str = str + "," + matchRightRows.get(i4).getRightAnswerID();
            }
            currentQuestion.setSelectedAnswer(str.substring(1, str.length()));
        }
    }

    /**
     * Lays out the current item by type: the camera UI for video, two tables for match, or a
     * choice list. It stores the choices as JSON in the cache row, then resets the buttons for a
     * new pick.
     */
    public final void bindQuestionUi() {
        answerChanged = false;
        // Example: currentIndex 2 of 5 links reads "3/5 complete", with the bar at 3 of 5.
        progressView.setText((currentIndex + 1) + "/" + questionLinks.size() + " complete");
        progressBar.setProgress(currentIndex + 1);
        progressBar.setMax(questionLinks.size());
        String saveExamData;
        if (currentQuestion.getQuestionType().equals("quiz_type_match_pair") ||
                currentQuestion.getQuestionType().equals("quiz_type_video")) {
            if (!currentQuestion.getQuestionType().equals("quiz_type_match_pair")) {
                answersRecycler.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                optionsTable.setVisibility(View.GONE);
                answersTable.setVisibility(View.GONE);
                tableScroll.setVisibility(View.GONE);
                // Each video question starts with the recorder, not the previous clip.
                mediaPaused = false;
                recording = false;
                releasePlayer();
                videoFrame.setVisibility(View.VISIBLE);
                playSurface.setVisibility(View.GONE);
                initCameraPreview();
            } else {
                // Both tables are emptied before rebuilding, so rows from an earlier match item do
                // not remain.
                questionView.setText("Match the lighter left's with darker right's :");
                answersRecycler.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                optionsTable.setVisibility(View.VISIBLE);
                answersTable.setVisibility(View.VISIBLE);
                tableScroll.setVisibility(View.VISIBLE);
                if (!(matchLeftRows == null || matchRightRows == null)) {
                    matchLeftRows.clear();
                    matchRightRows.clear();
                }
                if (!(optionsTable == null || answersTable == null)) {
                    optionsTable.removeAllViews();
                    answersTable.removeAllViews();
                }
                // The option rows are built first, then the answer rows; both use leftAnswers'
                // length.
                buildMatchRows(leftAnswers.size(), false);
                buildMatchRows(leftAnswers.size(), true);
                // Match choices are stored as "left :: right" pairs for the cache row.
                saveExamData = buildAnswerJson(false);
                if (!(saveExamData == null)) {
                    CourseCacheDatabase.getInstance(QuizPlayer.this).saveExamPaper(currentIndex + 1, currentQuestion.getQuestionLink(),
                            currentQuestion.getQuestionType(), currentQuestion.getQuestion(), saveExamData, "",
                            "", false, false);
                }
            }
        } else {
            // A new answers list is built for each choice item, so selectedIds positions refer to
            // this list.
            answers = new ArrayList<>();
            if (currentQuestion.getQuestionType().equals("quiz_type_mmcq")) {
                if (currentQuestion.getQuestion().contains("<img")) {
                    // "/FileRepository" paths are prefixed with the server base URL so getDrawable
                    // can fetch them.
                    currentQuestion.setQuestion(currentQuestion.getQuestion().replace("/FileRepository", ServerConfig.getBaseUrl() + "/FileRepository"));
                    // Keeps the HTML before the first "style", drops its last character and closes
                    // the tag. For example, '<p><img src="u" style="w">' becomes '<p><img
                    // src="u"/></p>'.
                    String[] sp = currentQuestion.getQuestion().split("style");
                    String spp = sp[0].substring(0, sp[0].length() - 1) + "/></p>";
                    Spanned spanned = Html.fromHtml(spp, this, null);
                    questionView.setText(spanned);
                } else {
                    questionView.setText(Html.fromHtml(currentQuestion.getQuestion()));
                }
                chooseView.setVisibility(View.VISIBLE);
                chooseView.setText("(Choose Multiple)");
            } else {
                if (currentQuestion.getQuestion().contains("<img")) {
                    currentQuestion.setQuestion(currentQuestion.getQuestion().replace("/FileRepository", ServerConfig.getBaseUrl() + "/FileRepository"));
                    String[] sp = currentQuestion.getQuestion().split("style");
                    String spp = sp[0].substring(0, sp[0].length() - 1) + "/></p>";
                    Spanned spanned = Html.fromHtml(spp, this, null);
                    questionView.setText(spanned);
                } else {
                    questionView.setText(Html.fromHtml(currentQuestion.getQuestion()));
                }
                chooseView.setVisibility(View.GONE);
            }
            answersRecycler.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            optionsTable.setVisibility(View.GONE);
            answersTable.setVisibility(View.GONE);
            tableScroll.setVisibility(View.GONE);
            // One QuizAnswer per map entry, in the map's iteration order; each starts with result
            // 0 and first set.
            for (Map.Entry<String, String> options : currentQuestion.getAnswer().entrySet()) {
                QuizAnswer answer = new QuizAnswer();
                answer.setAnswer(options.getValue().toString());
                answer.setResult(0);
                answer.setAnswerID(options.getKey().toString());
                answer.setFirst(true);
                answers.add(answer);
            }
            setupAnswersList(answers);
            saveExamData = buildAnswerJson(true);
            if (!(saveExamData == null)) {
                CourseCacheDatabase.getInstance(QuizPlayer.this).saveExamPaper(currentIndex + 1, currentQuestion.getQuestionLink(),
                        currentQuestion.getQuestionType(), currentQuestion.getQuestion(), saveExamData, "", "", false, false);
            }
        }
        // The button is re-enabled here after being locked while loading.
        checkButton.setClickable(true);
        checkButton.setEnabled(true);
        checkButton.setVisibility(View.VISIBLE);
        if (quizDetails.getEntity().getAllow_skipping() == 1 && quizDetails.getEntity().getIsgraded() == 1) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }
        skipView.setEnabled(true);
        skipView.setClickable(true);
        checkButton.setText("NEXT");
        if (quizDetails.getEntity().getAllow_skipping() == 1 && quizDetails.getEntity().getIsgraded() == 1) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Installs the options adapter and routes touches on the list to the gesture detector, so
     * swipes over the options still change questions. It then restarts the timeSpent clock.
     */
    public void setupAnswersList(List<QuizAnswer> list) {
        try {
            QuizOptionsAdapter optionsAdapter = new QuizOptionsAdapter(QuizPlayer.this, list, currentQuestion.getQuestionType(),
                    quizDetails, startIndex);
            LinearLayoutManager layoutManager = new LinearLayoutManager(QuizPlayer.this);
            answersRecycler.setHasFixedSize(true);
            answersRecycler.setLayoutManager(layoutManager);
            answersRecycler.setAdapter(optionsAdapter);
            answersRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                    return getGestureDetector(QuizPlayer.this).onTouchEvent(motionEvent);
                }
            });
        } catch (Exception e2) {
            SMUDEUtils.printStack(e2);
        }
        try {
            // timeSpent is measured from when the options appear until a request body is built.
            startTimestamp = SMUDEUtils.getMysqlTimeStamp();
        } catch (Exception e3) {
            SMUDEUtils.printStack(e3);
        }
    }

    /**
     * Builds n table rows. When z is false, it builds tappable option rows in optionsTable; when z
     * is true, it builds hidden answer rows in answersTable. Row i pairs leftAnswers[i] with
     * rightAnswers[i], so rightAnswers must hold at least n items.
     */
    public void buildMatchRows(int i, boolean z) {
        if (z) {
            matchRightRows = new ArrayList<>();
        } else {
            matchLeftRows = new ArrayList<>();
        }
        for (int i2 = 0; i2 < i; i2++) {
            MatchPairRowView view2 = new MatchPairRowView();
            TableRow row = new TableRow(QuizPlayer.this);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            row.setLayoutParams(params);
            View rootView = ((LayoutInflater) QuizPlayer.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_match_pair_item, null);
            LinearLayout linearLayout_leftPair = (LinearLayout) rootView.findViewById(R.id.linearLayout_leftPair);
            LinearLayout linearLayout_rightPair = (LinearLayout) rootView.findViewById(R.id.linearLayout_rightPair);
            TextView textView_leftPair = (TextView) rootView.findViewById(R.id.textView_leftPair);
            TextView textView_rightPair = (TextView) rootView.findViewById(R.id.textView_rightPair);

            textView_leftPair.setText((leftAnswers.get(i2)).getAnswer());
            textView_rightPair.setText((rightAnswers.get(i2)).getAnswer());

            // The row index is stored as a tag so that a tap can find its row in
            // onMatchPairSelected.
            linearLayout_leftPair.setTag(i2);
            linearLayout_rightPair.setTag(i2);
            textView_leftPair.setTag(i2);
            textView_rightPair.setTag(i2);

            view2.setLeftLayout(linearLayout_leftPair);
            view2.setRightLayout(linearLayout_rightPair);
            view2.setLeftView(textView_leftPair);
            view2.setRightView(textView_rightPair);

            view2.setLeftAnswer(leftAnswers.get(i2).getAnswer());
            view2.setLeftAnswerID(leftAnswers.get(i2).getAnswerID());
            view2.setRightAnswer(rightAnswers.get(i2).getAnswer());
            view2.setRightAnswerID(rightAnswers.get(i2).getAnswerID());

            row.addView(rootView);
            if (z) {
                matchRightRows.add(view2);
                answersTable.addView(row);
                // Answer rows start invisible, and onMatchPairSelected reveals each slot as it is
                // filled.
                linearLayout_leftPair.setVisibility(View.INVISIBLE);
                linearLayout_rightPair.setVisibility(View.INVISIBLE);
            } else {
                matchLeftRows.add(view2);
                textView_leftPair.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        answerChanged = true;
                        onMatchPairSelected(true, view);
                    }
                });
                textView_rightPair.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        answerChanged = true;
                        onMatchPairSelected(false, view);
                    }
                });

                optionsTable.addView(row);
            }
        }
    }

    /**
     * Each tap hides the tapped cell and copies its text and id into answer row matchSelectCount.
     * The first tap fills the left slot and the second the right slot, then the next row is used.
     * z tells whether the tapped cell was the option row's left or right one.
     */
    public void onMatchPairSelected(boolean z, View view) {
        // The tag set in buildMatchRows gives the option row index.
        int parseInt = Integer.parseInt(view.getTag().toString());
        MatchPairRowView matchPairRowView = matchLeftRows.get(parseInt);
        if (z) {
            matchPairRowView.getLeftLayout().setVisibility(View.INVISIBLE);
        } else {
            matchPairRowView.getRightLayout().setVisibility(View.INVISIBLE);
        }
        // The first tap fills the left slot of the current answer row, the second tap the right slot
        if (!leftSelected) {
            matchRightRows.get(matchSelectCount).getLeftLayout().setVisibility(View.VISIBLE);
            matchRightRows.get(matchSelectCount).getLeftView().setBackgroundResource(R.drawable.quiz_selectoption_background_small);
            if (z) {
                matchRightRows.get(matchSelectCount).getLeftView().setText(matchLeftRows.get(parseInt).getLeftView().getText());
                matchRightRows.get(matchSelectCount).setLeftAnswer(matchLeftRows.get(parseInt).getLeftAnswer());
                matchRightRows.get(matchSelectCount).setLeftAnswerID(matchLeftRows.get(parseInt).getLeftAnswerID());
            } else {
                matchRightRows.get(matchSelectCount).getLeftView().setText(matchLeftRows.get(parseInt).getRightView().getText());
                matchRightRows.get(matchSelectCount).setLeftAnswer(matchLeftRows.get(parseInt).getRightAnswer());
                matchRightRows.get(matchSelectCount).setLeftAnswerID(matchLeftRows.get(parseInt).getRightAnswerID());
            }
            leftSelected = true;
            return;
        }
        // Example: tapping the right cell of row 1 and then the left cell of row 0 gives answer
        // row 0 a left from row 1's right and a right from row 0's left.
        matchRightRows.get(matchSelectCount).getRightLayout().setVisibility(View.VISIBLE);
        matchRightRows.get(matchSelectCount).getRightView().setBackgroundResource(R.drawable.quiz_selectoption_background_small);
        if (z) {
            matchRightRows.get(matchSelectCount).getRightView().setText(matchLeftRows.get(parseInt).getLeftView().getText());
            matchRightRows.get(matchSelectCount).setRightAnswer(matchLeftRows.get(parseInt).getLeftAnswer());
            matchRightRows.get(matchSelectCount).setRightAnswerID(matchLeftRows.get(parseInt).getLeftAnswerID());
        } else {
            matchRightRows.get(matchSelectCount).getRightView().setText(matchLeftRows.get(parseInt).getRightView().getText());
            matchRightRows.get(matchSelectCount).setRightAnswer(matchLeftRows.get(parseInt).getRightAnswer());
            matchRightRows.get(matchSelectCount).setRightAnswerID(matchLeftRows.get(parseInt).getRightAnswerID());
        }
        matchSelectCount++;
        leftSelected = false;
    }

    /**
     * Serialises the current choices into {"answers":[{answer, answerID}]}. True takes the choice
     * map; false takes the match halves joined as "left :: right". On failure it returns null, and
     * callers then skip the cache write.
     */
    public final String buildAnswerJson(boolean z) {
        String str = null;
        try {
            if (z) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (Map.Entry<String, String> entry : currentQuestion.getAnswer().entrySet()) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("answer", entry.getValue().toString());
                    jsonObject2.put("answerID", entry.getKey().toString());
                    jsonArray.put(jsonObject2);
                }
                jsonObject.put("answers", jsonArray);
                str = jsonObject.toString();
            } else {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < leftAnswers.size(); i++) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("answer", leftAnswers.get(i).getAnswer() + " :: " + rightAnswers.get(i).getAnswer());
                    jsonObject2.put("answerID", leftAnswers.get(i).getAnswerID() + " :: " + rightAnswers.get(i).getAnswerID());
                    jsonArray.put(jsonObject2);
                }
                jsonObject.put("answers", jsonArray);
                return jsonObject.toString();
            }
            return str;
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            return null;
        }
    }

    /**
     * Sends one quiz request through Volley. Index -1 GETs the assessment; any other index POSTs
     * for an item, carrying the previous item's answer. The URL and ids follow currentIndex, or
     * skipIndex during a revisit, so callers set those first; index itself decides GET or POST,
     * the frontier, and which params go.
     */
    public void submitAnswer(final String loginName, final String courseId, final String entityId, final int index, final boolean isSkip) {
        String url;
        String previousLink;
        String[] split;
        try {
            // The frontier grows only on forward requests, never on a revisit.
            if (!this.revisitingSkipped && index > this.furthestIndex) {
                this.furthestIndex = index;
            }
            // The login name, course and entity ids go into the path; entitytype is URI-encoded.
            if (index < 0) {
                url = ServerConfig.getBaseUrl() + "/?q=mulnqti/MulnQtiService/getStudentAssessment/Student/" + loginName +
                        "/Community/" + courseId + "/Assessment/" + entityId + "/Submission/session/1&entityid=" + quizDetails.getEntityid() +
                        "&entitytype=" + Uri.encode(quizDetails.getElementType()) + "&device=mobile&hostname=android";
            } else if (!this.revisitingSkipped) {
                // The ids come from the previous item's link, the one just answered. For
                // "/a/b/c/11/22/33/44/55", nId is 11, vId 22, rId 33, eId 44 and cId 55; at index
                // 0, the item's own link is used.
                url = ServerConfig.getBaseUrl() + this.questionLinks.get(currentIndex);
                previousLink = currentIndex > 0 ? this.questionLinks.get(currentIndex - 1) :
                        this.questionLinks.get(currentIndex);
                split = previousLink.split("/");
                this.nId = split[4];
                this.vId = split[5];
                if (split.length >= 8) {
                    this.rId = split[6];
                    this.cId = split[8];
                    this.eId = split[7];
                }
            } else {
                // Revisit: the skipped item is marked attempted. If it was answered since, it is
                // graded by comparing its whole answer string, and the item after it is fetched.
                this.skippedQuestion = this.questions.get(this.skipIndex);
                this.questions.get(this.skipIndex).setIsattempted(true);
                if (!this.skippedQuestion.isSkipped()) {
                    this.questions.get(this.skipIndex).setAnswered(true);
                    if (this.skippedQuestion.getSelectedAnswer().equalsIgnoreCase(this.skippedQuestion.getCorrectAnswer())) {
                        this.questions.get(this.skipIndex).setCorrect(true);
                    } else {
                        this.questions.get(this.skipIndex).setCorrect(false);
                    }
                }
                url = ServerConfig.getBaseUrl() + this.questionLinks.get(this.skipIndex + 1);
                previousLink = this.questionLinks.get(this.skipIndex);
                split = previousLink.split("/");
                this.nId = split[4];
                this.vId = split[5];
                if (split.length >= 8) {
                    this.rId = split[6];
                    this.cId = split[8];
                    this.eId = split[7];
                }
            }
            // The assessment itself is fetched with GET (0), answers are posted (1)
            Request<String> request = new StringRequest(index < 0 ? Request.Method.GET : Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String str) {
                    try {
                        // An expired token is refreshed and the same call retried; if the refresh
                        // fails, the user is logged out.
                        if (str.contains("invalid_grant")) {
                            if (SMUDEUtils.updateToken()) {
                                submitAnswer(loginName, courseId, entityId, index, isSkip);
                            } else {
                                SMUDEUtils.logout(QuizPlayer.this);
                            }
                            return;
                        }
                        // A revisit reply is not shown. The buttons are unlocked, currentIndex
                        // returns to the frontier, and that item reloads from the cache.
                        if (revisitingSkipped) {
                            revisitingSkipped = false;
                            checkButton.setClickable(true);
                            checkButton.setEnabled(true);
                            getSkipView(QuizPlayer.this).setEnabled(true);
                            getSkipView(QuizPlayer.this).setClickable(true);
                            checkButton.setText("NEXT");
                            if (getQuizDetails(QuizPlayer.this).getEntity().getAllow_skipping() == 1 && getQuizDetails(QuizPlayer.this).getEntity().getIsgraded() == 1) {
                                getSkipView(QuizPlayer.this).setVisibility(View.VISIBLE);
                            } else {
                                getSkipView(QuizPlayer.this).setVisibility(View.GONE);
                            }
                            currentIndex = furthestIndex;
                            setManualSelect(QuizPlayer.this, false);
                            getNumberAdapter(QuizPlayer.this).refreshSelection();
                            scrollNumberList(false);
                            showQuestionAt(QuizPlayer.this, furthestIndex + 1);
                        } else {
                            if (index < 0) {
                                handleQuizData(str);
                            } else {
                                handleQuestionResponse(str);
                            }
                        }
                    } catch (Exception e) {
                        SMUDEUtils.showSnackbar(getServerErrorAnchor(QuizPlayer.this), "Error!!",
                                getString(R.string.error_server_down_toast));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    SMUDEUtils.showSnackbar(getAnswerErrorAnchor(QuizPlayer.this), "Error!!",
                            getString(R.string.error_server_down_toast));
                }
            }) {
                // Client id, API key and application type go with every request; the token pair
                // goes only when the app is set to use access tokens.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put(ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    hashMap.put(ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                    hashMap.put("Application-Type", "application/ema");
                    if (AppConfig.useAccessToken) {
                        hashMap.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        hashMap.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }
                    return hashMap;
                }

                // Volley builds the body when the request is sent, so these fields are read then,
                // not when the request was queued.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> hashMap = new HashMap<>();
                    try {
                        endTimestamp = SMUDEUtils.getMysqlTimeStamp();
                        hashMap.put("timeSpent", String.valueOf(SMUDEUtils.getTimeDiffinSeconds(startTimestamp, endTimestamp)));
                    } catch (Exception exception2) {
                        SMUDEUtils.printStack(exception2);
                    }
                    hashMap.put("responseToken", ApiConstants.Quiz_KEY);
                    if (index >= 0) {
                        hashMap.put("pId", pId);
                        hashMap.put("rId", rId);
                        hashMap.put("eId", eId);
                        hashMap.put("cId", cId);
                    }
                    // The first item, the first request after a resume, or an item with no type
                    // carries no answer; only a skip sends its flag and ids.
                    if (index < 1 || resumeFromSaved || currentQuestion.getQuestionType() == null || currentQuestion.getQuestionType().isEmpty()) {
                        if (isSkip) {
                            hashMap.put("btnFlag", isSkip ? "3" : "1");
                            hashMap.put("nId", nId);
                            hashMap.put("vId", vId);
                        }
                    } else {
                        hashMap.put("nId", nId);
                        hashMap.put("vId", vId);
                        QuizQuestion q = currentQuestion;
                        // During a revisit, the answer sent belongs to the skipped item, not the
                        // one on screen.
                        if (revisitingSkipped) {
                            q = skippedQuestion;
                        }
                        hashMap.put("interactionType", q.getQuestionType().equalsIgnoreCase("quiz_type_match_pair") ?
                                "matchInteraction" : "choiceInteraction");
                        if (isSkip) {
                            hashMap.put("ans", "");
                        } else {
                            if (q.getQuestionType().equalsIgnoreCase("quiz_type_match_pair") ||
                                    q.getQuestionType().equalsIgnoreCase("quiz_type_mmcq")) {
                                // Match and multiple-choice answers go as indexed fields: "a,c"
                                // becomes ans[0]=a and ans[1]=c.
                                String[] answerParts = q.getSelectedAnswer().split(",");
                                for (int i = 0; i < answerParts.length; i++) {
                                    hashMap.put("ans[" + i + "]", answerParts[i]);
                                }
                            } else {
                                hashMap.put("ans", q.getSelectedAnswer());
                            }
                        }
                        hashMap.put("btnFlag", isSkip ? "3" : "1");
                    }
                    // Resume applies only to the first request after loading.
                    if (resumeFromSaved) {
                        resumeFromSaved = false;
                    }
                    return hashMap;
                }
            };
            // 20 s timeout, one retry, backoff multiplier 1.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            // Requests are tagged with the class name in the app's shared queue.
            SMUDEApp.getAppInstance().addToRequestQueueWithTag(request, QuizPlayer.class.getSimpleName());
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            Toast.makeText(QuizPlayer.this, "Oops Something went wrong. Please try the quiz again!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stub for one item: its link, attempt and skip flags, and the video type. The other types are
     * filled in by handleQuestionResponse.
     */
    public final QuizQuestion buildQuestion(Element element) {
        QuizQuestion question = new QuizQuestion();
        question.setQuestionLink(element.attr("href"));
        boolean isattempted = false;
        boolean skipped = false;
        if (quizDetails.getEntity().getIsgraded() == 1 && quizDetails.getEntity().getAllow_resume() == 1) {
            String attempt = element.attr("attempt");
            // Flags are read only for graded resumable quizzes. Jsoup returns "" for a missing
            // attribute, which is not "false", so a missing flag counts as true.
            isattempted = !(attempt.equalsIgnoreCase("false"));
            String skip = element.attr("skipped");
            skipped = !(skip.equalsIgnoreCase("false"));
        }
        question.setIsattempted(isattempted);
        question.setSkipped(skipped);
        // A video item is known only by its reference; the other types come from the item's XML.
        if (element.attr("identifier").trim().equalsIgnoreCase("videoAnswerInteraction")) {
            question.setQuestionType("quiz_type_video");
        }
        return question;
    }

    /**
     * Mirrors currentQuestion into questions[currentIndex], which the number list, jumps and skips
     * read. The link is not copied, as the stub already holds it.
     */
    public final void saveCurrentQuestionState() {
        QuizQuestion quizQuestion = this.questions.get(currentIndex);
        quizQuestion.setQuestion(currentQuestion.getQuestion());
        quizQuestion.setQuestionType(currentQuestion.getQuestionType());
        quizQuestion.setAnswer(currentQuestion.getAnswer());
        quizQuestion.setAnswerJson(currentQuestion.getAnswerJson());
        quizQuestion.setAnswered(currentQuestion.isAnswered());
        quizQuestion.setCorrect(currentQuestion.isCorrect());
        quizQuestion.setCorrectAnswer(currentQuestion.getCorrectAnswer());
        quizQuestion.setSelectedAnswer(currentQuestion.getSelectedAnswer());
        quizQuestion.setLeftanswers(currentQuestion.getLeftanswers());
        quizQuestion.setRightanswers(currentQuestion.getRightanswers());
    }

    /**
     * Handles an item reply. A four-character code shows the stored error dialog. Otherwise the
     * XML is parsed into currentQuestion (prompt, type, choices, correct answer), stored in
     * questions and the cache, and shown.
     */
    public void handleQuestionResponse(String str) {
        if (!str.isEmpty() && str.trim().toString().length() == 4) {
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                String code = str.trim().toString();
                String prefStr = SharedPreferencesUtil.readPreferences(QuizPlayer.this, AppConstants.QUIZ_ERROR_MESSAGES, null);
                JSONObject errorobj = new JSONObject(prefStr);
                if (errorobj.has(code)) {
                    String msg;
                    if (code.equalsIgnoreCase("2005")) {
                        String html = errorobj.getString(code).toString();
                        msg = Jsoup.parse(html).text();
                    } else {
                        msg = errorobj.getString(code);
                    }
                    setTheme(R.style.CustomAlertDialog);
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuizPlayer.this);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setCancelable(false);
                    builder.setTitle("Oops")
                            .setMessage(msg)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QuizPlayer.this.finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Toast.makeText(QuizPlayer.this, "Error Occurred",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                SMUDEUtils.printStack(e);
                Toast.makeText(QuizPlayer.this, "Error Occurred", Toast.LENGTH_LONG).show();
            }
        } else {
            String str2;
            String[] split;
            Element document = Jsoup.parse(str, "", Parser.xmlParser());
            ArrayList select = document.select("prompt");
            // The first prompt element's inner HTML becomes the question text.
            currentQuestion.setQuestion(((Element) select.get(0)).html());
            Elements select2 = document.select("responseDeclaration");
            // Each item keeps its own type (set by buildQuestion for video items, else from the
            // XML below), not the type of the item shown before it.
            currentQuestion.setQuestionType(questions.get(currentIndex).getQuestionType());
            if (currentQuestion.getQuestionType() == null || !currentQuestion.getQuestionType().equals("quiz_type_video")) {
                // Any choiceInteraction makes this a choice item, which is multiple when its
                // responseDeclaration cardinality is "multiple"; anything else is taken as match.
                if (document.select("choiceInteraction").size() > 0) {
                    if (select2.attr("cardinality").equalsIgnoreCase("multiple")) {
                        currentQuestion.setQuestionType("quiz_type_mmcq");
                    } else {
                        currentQuestion.setQuestionType("quiz_type_mcq");
                    }
                    // After a fixed prefix is removed, the item identifier holds "nId,vId", for
                    // example "12,34".
                    split = document.select("assessmentItem").attr("identifier").replace("questiondrupal_node:", "").split(",");
                    if (split.length >= 2) {
                        this.nId = split[0];
                        this.vId = split[1];
                    }
                    ArrayList select3 = document.select("simpleChoice");
                    Map<String, String> hashMap = new HashMap<>();
                    Iterator it = select3.iterator();
                    while (it.hasNext()) {
                        Element element = (Element) it.next();
                        // Choices containing images keep their HTML; the others keep plain text.
                        if (element.html().contains("<img")) {
                            str2 = element.html();
                        } else {
                            str2 = element.text();
                        }
                        hashMap.put(element.attr("identifier"), str2);
                    }
                    currentQuestion.setAnswer(hashMap);
                } else {
                    currentQuestion.setQuestionType("quiz_type_match_pair");
                    split = questionLinks.get(currentIndex).split("/");
                    if (split.length >= 2) {
                        this.nId = split[4];
                        this.vId = split[5];
                    }
                    ArrayList select4 = document.select("simpleAssociableChoice");
                    this.leftAnswers = new ArrayList<>();
                    this.rightAnswers = new ArrayList<>();
                    int i = 1;
                    Iterator it2 = select4.iterator();
                    // The first half of the choices forms the left column, the rest the right column
                    while (it2.hasNext()) {
                        Element element2 = (Element) it2.next();
                        QuizAnswer answer = new QuizAnswer();
                        if (element2.html().contains("<img")) {
                            answer.setAnswer(element2.html());
                        } else {
                            answer.setAnswer(element2.text());
                        }
                        answer.setAnswerID(element2.attr("identifier"));
                        // The first half of the choices forms the left column. With 6 choices, 1–3
                        // go left and 4–6 go right; with 5, size/2 is 2, so 3 go right.
                        int i2 = i + 1;
                        if (i <= select4.size() / 2) {
                            this.leftAnswers.add(answer);
                        } else {
                            this.rightAnswers.add(answer);
                        }
                        i = i2;
                    }
                    currentQuestion.setLeftanswers(this.leftAnswers);
                    currentQuestion.setRightanswers(this.rightAnswers);
                }
            } else {
                // Video items have no choices or correct answer.
                currentQuestion.setCorrectAnswer("");
                currentQuestion.setSelectedAnswer("");
                currentQuestion.setAnswer(null);
            }
            // The correct values are joined by commas: values a and c give "a,c".
            Elements select5 = document.select("correctResponse");
            if (select5.size() > 0) {
                StringBuilder sb = new StringBuilder();
                Iterator it3 = select5.select("value").iterator();
                while (it3.hasNext()) {
                    sb.append(",").append(((Element) it3.next()).text());
                }
                String sb2 = sb.toString();
                currentQuestion.setCorrectAnswer(sb2.substring(1, sb2.length()));
            }
            // questions and the cache are updated before bindQuestionUi, which reads
            // currentQuestion.
            saveCurrentQuestionState();
            CourseCacheDatabase.getInstance(QuizPlayer.this).saveExamPaper(currentIndex + 1,
                    currentQuestion.getQuestionLink(), currentQuestion.getQuestionType(),
                    currentQuestion.getQuestion(), "", "", currentQuestion.getCorrectAnswer(),
                    false, false);
            bindQuestionUi();
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Swipes over 50 px. A vertical swipe is consumed with no effect. A left swipe moves forward
     * only inside the reached range; a right swipe moves back while above 0.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v1) {
        if (motionEvent.getY() - motionEvent2.getY() > 50.0F) {
            return true;
        }
        if (motionEvent2.getY() - motionEvent.getY() > 50.0F) {
            return true;
        }
        if (motionEvent.getX() - motionEvent2.getX() > 50.0F) {
            if (currentIndex < furthestIndex && currentIndex < questionLinks.size() - 1) {
                numberAdapter.refreshSelection();
                scrollNumberList(false);
                // Example: currentIndex 1 with furthestIndex 3 becomes 2 and loads cache row 3.
                loadQuestion(++currentIndex + 1);
            }
            return true;
        }
        if (motionEvent2.getX() - motionEvent.getX() > 50.0F && currentIndex > 0) {
            numberAdapter.refreshSelection();
            scrollNumberList(true);
            loadQuestion(--currentIndex + 1);
            return true;
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Touches outside the options list also go to the gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * The static index is reset so the next quiz starts at 0.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        currentIndex = 0;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getFurthestIndex() {
        return furthestIndex;
    }

    public boolean isCurrentCorrect() {
        return currentQuestion.isCorrect();
    }

    /**
     * Posts the finish request with the last answer and the session data. On success, it stores
     * the result, reports attemptCount as correct answers, and opens the matching score sheet.
     * flag, or an earlier last-item skip, sends the answer as skipped.
     */
    public void submitQuiz(final boolean flag) {
        try {
            if (AppConfig.trackEvents) {
                SMUDEUtils.myEventForLearn(QuizPlayer.this, ApiConstants.EVENT_NAME_QUIZ, courseId,
                        "finishQuizClickAction");
            }

            String url = ServerConfig.getBaseUrl() + "/?q=mulnqti/MulnQtiService/finishAssessment";
            // When any item past the first was reached, nId and vId come from the last item's
            // link.
            if (furthestIndex > 0) {
                String last = questionLinks.get(questionLinks.size() - 1);
                String[] split = last.split("/");
                nId = split[4];
                vId = split[5];
            }
            // finishSkipped is consumed here so it cannot affect a later call.
            final boolean isSkip = finishSkipped ? finishSkipped : flag;
            finishSkipped = false;
            Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        // As in submitAnswer: refresh and retry with the same skip flag, or log
                        // out.
                        if (response.contains("invalid_grant")) {
                            if (SMUDEUtils.updateToken()) {
                                submitQuiz(isSkip);
                            } else {
                                SMUDEUtils.logout(QuizPlayer.this);
                            }
                            return;
                        }

                        // A four-character reply is an error code, shown through the stored
                        // message table.
                        if (!response.isEmpty() && response.trim().toString().length() == 4) {
                            try {
                                if (getProgressDialog(QuizPlayer.this).isShowing()) {
                                    getProgressDialog(QuizPlayer.this).dismiss();
                                }
                                String code = response.trim().toString();
                                String prefStr = SharedPreferencesUtil.readPreferences(QuizPlayer.this, AppConstants.QUIZ_ERROR_MESSAGES, null);
                                JSONObject errorobj = new JSONObject(prefStr);
                                if (errorobj.has(code)) {
                                    String msg;
                                    if (code.equalsIgnoreCase("2005")) {
                                        String html = errorobj.getString(code).toString();
                                        msg = Jsoup.parse(html).text();
                                    } else {
                                        msg = errorobj.getString(code);
                                    }
                                    setTheme(R.style.CustomAlertDialog);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(QuizPlayer.this);
                                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                                    builder.setCancelable(false);
                                    builder.setTitle("Oops")
                                            .setMessage(msg)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    QuizPlayer.this.finish();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {
                                    Toast.makeText(QuizPlayer.this, "Error Occurred",
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                SMUDEUtils.printStack(e);
                                Toast.makeText(QuizPlayer.this, "Error Occurred", Toast.LENGTH_LONG).show();
                            }
                        } else {

                            resultData = response;
                            // Every way of finishing (FINISH, time up, a last video question) starts
                            // the next quiz at its first question.
                            currentIndex = 0;
                            getQuizDetails(QuizPlayer.this).setCorrectAnswers(getAttemptCount(QuizPlayer.this));
                            getProgressDialog(QuizPlayer.this).dismiss();
                            // Challenge launches go to the challenge score sheet, tournaments to
                            // the score sheet with their extras, and all others to the plain score
                            // sheet.
                            if (QuizTitlePage.fromSummaryCards) {
                                Intent intent = new Intent(QuizPlayer.this, ScoreSheetChallenge.class);
                                intent.putExtra("Result", resultData);
                                intent.putExtra("QuizDetail", getQuizDetails(QuizPlayer.this));
                                intent.putExtra("Person", getPersonName(QuizPlayer.this));
                                startActivity(intent);
                            } else if (isTournamentMode(QuizPlayer.this)) {
                                Intent intent = new Intent(QuizPlayer.this, ScoreSheetActivity.class);
                                intent.putExtra("Result", resultData);
                                intent.putExtra("QuizDetail", getQuizDetails(QuizPlayer.this));
                                intent.putExtra("isTournament", true);
                                intent.putExtra("responseTour", getResponseTour(QuizPlayer.this));
                                intent.putExtra("courseName", getQuizName(QuizPlayer.this));
                                intent.putExtra("sectionName", getSectionName(QuizPlayer.this));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(QuizPlayer.this, ScoreSheetActivity.class);
                                intent.putExtra("Result", resultData);
                                intent.putExtra("QuizDetail", getQuizDetails(QuizPlayer.this));
                                startActivity(intent);
                            }
                            // The quiz closes after the score sheet is started.
                            finish();
                        }

                    } catch (Exception e) {
                        getProgressDialog(QuizPlayer.this).dismiss();
                        SMUDEUtils.showSnackbar(getFinishErrorAnchor(QuizPlayer.this), "Error!!",
                                getString(R.string.error_server_down_toast));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getProgressDialog(QuizPlayer.this) != null) {
                        if (getProgressDialog(QuizPlayer.this).isShowing()) {
                            getProgressDialog(QuizPlayer.this).dismiss();
                        }
                    }
                    SMUDEUtils.showSnackbar(getQuizErrorAnchor(QuizPlayer.this), "Error!!",
                            getString(R.string.error_server_down_toast));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put(ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                    hashMap.put(ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                    hashMap.put("Application-Type", "application/ema");

                    if (AppConfig.useAccessToken) {
                        hashMap.put("access_token", ApiConstants.ACCESSTOKENVAL);
                        hashMap.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                    }

                    return hashMap;
                }

                // As in submitAnswer, these are read when Volley sends the request.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    try {
                        endTimestamp = SMUDEUtils.getMysqlTimeStamp();
                        params.put("timeSpent", String.valueOf(SMUDEUtils.getTimeDiffinSeconds(startTimestamp, endTimestamp)));
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                    params.put("responseToken", ApiConstants.Quiz_KEY);
                    params.put("pId", pId);
                    params.put("rId", rId);
                    params.put("eId", eId);
                    params.put("cId", cId);
                    params.put("nId", nId);
                    params.put("vId", vId);

                    if (currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_match_pair")) {
                        params.put("interactionType", "matchInteraction");
                    } else {
                        params.put("interactionType", "choiceInteraction");
                    }
                    // A skip, or an item never answered, sends an empty ans.
                    if (isSkip || currentQuestion.getSelectedAnswer() == null) {
                        params.put("ans", "");
                    } else {
                        if (currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_match_pair") ||
                                currentQuestion.getQuestionType().equalsIgnoreCase("quiz_type_mmcq")) {
                            String[] split = currentQuestion.getSelectedAnswer().split(",");
                            for (int i = 0; i < split.length; i++) {
                                params.put("ans[" + i + "]", split[i]);
                            }
                        } else {
                            params.put("ans", currentQuestion.getSelectedAnswer());
                        }
                    }
                    // Finish uses btnFlag 5 for a skip and 4 otherwise, unlike 3 and 1 for item
                    // requests.
                    params.put("btnFlag", isSkip ? "5" : "4");
                    params.put("cerbroData", cerbroData);
                    params.put("entityid", getQuizDetails(QuizPlayer.this).getEntityid());
                    // A challenge also sends the opponent's name passed in at launch.
                    if (QuizTitlePage.fromSummaryCards) {
                        params.put("challengeMode", "1");
                        params.put("opponentDetails", getPersonName(QuizPlayer.this));
                    }
                    params.put("returnType", "JSON");
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            SMUDEApp.getAppInstance().addToRequestQueueWithTag(request, QuizPlayer.class.getSimpleName());
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            Toast.makeText(QuizPlayer.this, "Oops Something went wrong. Please try the quiz again!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Horizontal strip of question numbers over the same questions list, starting at currentIndex.
     * Nothing is built when the layout has no such view.
     */
    public final void setupNumberList() {
        numberRecycler = (RecyclerView) findViewById(R.id.quizNumberrv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(QuizPlayer.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (numberRecycler != null) {
            numberRecycler.setLayoutManager(layoutManager);
            numberAdapter = new QuestionNumberAdapter(QuizPlayer.this, questions, currentIndex);
            numberRecycler.setAdapter(numberAdapter);
        }
    }

    /**
     * Scrolls the number strip one step toward the swipe: to currentIndex − 1 (or 0) for left,
     * else to currentIndex + 1, at most questionLinks.size().
     */
    public void scrollNumberList(boolean left) {
        if (left) {
            if (currentIndex > 0)
                numberRecycler.smoothScrollToPosition(currentIndex - 1);
            else
                numberRecycler.smoothScrollToPosition(0);
        } else {
            if ((currentIndex + 1) <= questionLinks.size())
                numberRecycler.smoothScrollToPosition(currentIndex + 1);
            else
                numberRecycler.smoothScrollToPosition(questionLinks.size());
        }
    }

    /**
     * Sets an alarm for the stored start plus timeLimit so time runs out even while the activity
     * is away.
     */
    public void scheduleCountdownAlarm() {
        int countdownTimer = SharedPreferencesUtil.readPreferencesInt(this, "countdown_timer", 0);
        // The saved start is in epoch seconds; the alarm needs epoch milliseconds
        long triggerAtMillis = (countdownTimer + (long) timeLimit) * 1000L;
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent countdownAlarmIntent = new Intent(this, CountdownAlarmReceiver.class);
        // This alarm and the cancels build the same broadcast intent with request code 0.
        PendingIntent pendingCountdownAlarmIntent = PendingIntent.getBroadcast(this, 0, countdownAlarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // API 21 and later use setAlarmClock; older devices use an RTC wakeup alarm.
        if (Build.VERSION.SDK_INT >= 21) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, pendingCountdownAlarmIntent),
                    pendingCountdownAlarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingCountdownAlarmIntent);
        }
    }

    public final long getCurrentTimeSeconds() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * Cancels the alarm but leaves the stored start, which restoreCountdown still needs.
     */
    public void cancelAlarm() {
        Intent countdownAlarmIntent = new Intent(this, CountdownAlarmReceiver.class);
        PendingIntent pendingCountdownAlarmIntent = PendingIntent.getBroadcast(this, 0, countdownAlarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingCountdownAlarmIntent);
    }

    /**
     * Counts down remainingSeconds in 1 s ticks.
     */
    public final void startCountdown() {
        countDownTimer = new CountDownTimer(getRemainingSeconds(QuizPlayer.this) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick takes one second off remainingSeconds instead of reading
                // millisUntilFinished.
                setRemainingSeconds(QuizPlayer.this, getRemainingSeconds(QuizPlayer.this) - 1);
                updateTimerView();
            }

            @Override
            public void onFinish() {
                setTimerState(QuizPlayer.this, PlayerState.STOPPED);
                endCountdown(QuizPlayer.this);
                updateTimerView();
            }
        }.start();
    }

    /**
     * Time is up: the alarm is cancelled, the stored start cleared, and the time-up dialog shown.
     */
    public final void cancelCountdownAlarm() {
        Intent countdownAlarmIntent = new Intent(this, CountdownAlarmReceiver.class);
        PendingIntent pendingCountdownAlarmIntent = PendingIntent.getBroadcast(this, 0, countdownAlarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingCountdownAlarmIntent);
        SharedPreferencesUtil.savePreferencesInt(this, "countdown_timer", 0);
        showTimeUpDialog();
    }

    /**
     * Rebuilds the countdown from the stored start. With time left, it resumes and sets RUNNING;
     * with none, it ends the quiz; with no start stored, it leaves the full limit and STOPPED.
     */
    public final void restoreCountdown() {
        long countdownLastSaved = SharedPreferencesUtil.readPreferencesInt(this, "countdown_timer", 0);
        if (countdownLastSaved > 0) {
            // Example: a limit of 600 with a start 250 s ago leaves 350 s; 700 s ago gives −100,
            // so time is up.
            int secondsLeft = (int) (timeLimit - (getCurrentTimeSeconds() - countdownLastSaved));
            if (secondsLeft <= 0) {
                remainingSeconds = timeLimit;
                timerState = PlayerState.STOPPED;
                cancelCountdownAlarm();
                return;
            }
            remainingSeconds = secondsLeft;
            startCountdown();
            timerState = PlayerState.RUNNING;
        } else {
            remainingSeconds = timeLimit;
            timerState = PlayerState.STOPPED;
        }
    }

    /**
     * Pads to two digits: 0 → "00", 7 → "07", 12 → "12"; values of 100 or more stay as they are.
     */
    public final String formatTime(long no) {
        if (no == 0) {
            return "00";
        } else if (no / 10 == 0) {
            return "0" + no;
        } else
            return "" + no;
    }

    /**
     * Example: 125 s shows "02 : 05". Zero or less stops the timer and ends the quiz.
     */
    public void updateTimerView() {
        if (remainingSeconds > 0) {
            int seconds = remainingSeconds % 60;
            int minute = remainingSeconds / 60;
            timerView.setText(formatTime(minute) + " : " + formatTime(seconds));
        } else {
            if (timerState == PlayerState.RUNNING) {
                countDownTimer.cancel();
                cancelAlarm();
            }
            SharedPreferencesUtil.savePreferencesInt(this, "countdown_timer", 0);
            showTimeUpDialog();
        }
    }

    /**
     * Shows the time-up dialog unless the activity is finishing; YES posts the finish request. The
     * stored start is cleared first, so a later resume does not restart the countdown from it.
     */
    public final void showTimeUpDialog() {
        if (!isFinishing()) {
            if (timerState == PlayerState.RUNNING) {
                countDownTimer.cancel();
                cancelAlarm();
            }
            SharedPreferencesUtil.savePreferencesInt(this, "countdown_timer", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(QuizPlayer.this);
            builder.setTitle("Quiz Completed ...");
            timerView.setVisibility(View.INVISIBLE);
            builder.setCancelable(false);
            builder.setMessage("Maximum time for this quiz is over or quiz cut-off time is passed!!");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The ids come from the current item's link and the quiz entity. A link with
                    // fewer than 8 parts posts nothing.
                    String[] split = ((String) getQuestionLinks(QuizPlayer.this).get(currentIndex)).split("/");
                    if (split.length >= 8) {
                        setRId(QuizPlayer.this, split[6]);
                        setCId(QuizPlayer.this, split[8]);
                        setEId(QuizPlayer.this, split[7]);
                        setNId(QuizPlayer.this, "" + getQuizDetails(QuizPlayer.this).getEntity().getQuizNid());
                        setVId(QuizPlayer.this, "" + getQuizDetails(QuizPlayer.this).getEntity().getQuizVid());
                        submitQuiz(false);
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Called with a question index from the number list. During a revisit that has already
     * changed, or on an ungraded quiz with a pending CONTINUE or FINISH, the jump is refused.
     */
    public void onQuestionNumberClicked(int i) {
        if (revisitingSkipped) {
            if (questions.get(skipIndex) != null && (!questions.get(skipIndex).isSkipped() || answerChanged)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(QuizPlayer.this);
                builder.setTitle("Quiz Updated..!");
                builder.setCancelable(false);
                builder.setMessage("Answer is updated, kindly click on below button's to go ahead!");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            }
        } else if (quizDetails.getEntity().getIsgraded() == 0 && checkButton.getTag() != null) {
            Toast.makeText(QuizPlayer.this, "Answer is updated, kindly click on below button's to go ahead!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        jumpToQuestion(i);
    }

    /**
     * Opens question i from the cache and sets it as the revisit target. The button reads UPDATE
     * below the frontier and NEXT at it. Match state is cleared and refilled from the stored
     * halves before loading.
     */
    public final void jumpToQuestion(int i) {
        currentIndex = i;
        skipIndex = i;
        manualSelect = true;
        numberAdapter.refreshSelection();
        scrollNumberList(false);
        if (!(matchLeftRows == null || matchRightRows == null)) {
            matchLeftRows.clear();
            matchRightRows.clear();
        }
        if (!(optionsTable == null || answersTable == null)) {
            optionsTable.removeAllViews();
            answersTable.removeAllViews();
        }
        matchSelectCount = 0;
        if (!(leftAnswers == null || rightAnswers == null)) {
            leftAnswers = new ArrayList<>();
            rightAnswers = new ArrayList<>();
        }
        // The match halves come from questions, which saveCurrentQuestionState kept in step.
        leftAnswers = questions.get(i).getLeftanswers();
        rightAnswers = questions.get(i).getRightanswers();
        int i2 = i + 1;
        loadQuestion(i2);
        checkButton.setText(i < furthestIndex ? "UPDATE" : "NEXT");
        checkButton.setTag(null);
        // Opening the answered last item again sets lastAnswered, so a press can finish without a
        // new pick.
        if (questions.get(i) != null && questions.get(i).isAnswered() && i2 == questionLinks.size()) {
            lastAnswered = true;
        }
    }

    /**
     * On a graded quiz, leaving for good stops the timer and alarm and clears the stored start.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (quizDetails.getEntity().getIsgraded() == 1) {
            if (timerState == PlayerState.RUNNING) {
                countDownTimer.cancel();
                cancelAlarm();
            }
            SharedPreferencesUtil.savePreferencesInt(this, "countdown_timer", 0);
        }
    }

}
