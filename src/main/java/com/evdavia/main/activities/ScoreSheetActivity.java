/*
 * Shows the score screen after a quiz. It reads the quiz details and a JSON result from the
 * launching extras, then draws the marks, a rating image and statement, and two progress rings,
 * and offers buttons to leave. initViews parses the result and asks for progress and performance
 * data. That answer arrives in performanceCallback, which recolours the rings and copies the
 * figures into the course cache. Two seconds later a feedback dialog may appear, unless the
 * navigating flag, set by the leaving buttons and onDestroy, shows the user has already moved on.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.ProgressAndPerformance;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.Gson;
import com.natasa.progressviews.CircleProgressBar;

import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;
import unnamed.CourseProfileCallback;
import unnamed.ScoreDialogFragment;

public class ScoreSheetActivity extends BaseActivity {

    public ImageView closeButton, scoreImage, filterButton;
    public LinearLayout scoreSheetButtons, tournamentLayout;
    public Button learnNextButton, nextQuizButton;
    public CircleProgressBar chapterProgress, sectionProgress;
    public TextView scoreTextOne, scoreTextTwo, totalMarks, marksObtained,
            scoreStatement, chapterName, chapterNumber, courseNumber, courseNameLabel, viewAnswers;
    public QuizDetails quizDetails;
    /**
     * parseScore fills these from the result JSON. score keeps its fraction, while maxScore is
     * rounded to whole marks.
     */
    public int showScore = 0, percentage = 0, maxScore = 0;
    public float score = 0.0f;
    public String result, response, resultText;
    public ProgressDialog loadingDialog;
    public LinearLayout footerLayout;
    public boolean isTournament;
    public String tournamentResponse, courseName, sectionName;
    /**
     * Becomes true when the user leaves through view answers, learn next or next quiz, and in
     * onDestroy. showFeedbackDialog checks it so the delayed dialog does not open over a screen
     * being left.
     */
    public boolean navigating = false;


    @Override
    public void extractArguments(Bundle data) {
        if (data != null) {
            quizDetails = (QuizDetails) data.getSerializable("QuizDetail");
            result = data.getString("Result");
            if (data.containsKey("isTournament")) {
                isTournament = data.getBoolean("isTournament");
                tournamentResponse = data.getString("responseTour");
                courseName = data.getString("courseName");
                sectionName = data.getString("sectionName");
            }
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_scoresheet;
    }

    @Override
    public void getViewReferences() {

        closeButton = getImageView(R.id.close);
        scoreImage = getImageView(R.id.score_img);
        scoreSheetButtons = getLinearLayout(R.id.ll_score_sheet_buttons);
        tournamentLayout = getLinearLayout(R.id.ll_score_sheet_tournament);

        scoreTextOne = getTextView(R.id.score_textview1);
        scoreTextTwo = getTextView(R.id.score_textview2);

        totalMarks = getTextView(R.id.tv_totalmarks);
        marksObtained = getTextView(R.id.tv_marksobtained);
        scoreStatement = getTextView(R.id.tv_scorcardStatement);

        chapterName = getTextView(R.id.tv_sc_chaptername);
        chapterNumber = getTextView(R.id.tv_sc_chapternumber);
        courseNameLabel = getTextView(R.id.tv_sc_coursename);
        courseNumber = getTextView(R.id.tv_sc_coursenumber);

        chapterProgress = (CircleProgressBar) findViewById(R.id.sc_chapter_progress);
        sectionProgress = (CircleProgressBar) findViewById(R.id.sc_section_progress);

        viewAnswers = getTextView(R.id.tv_viewAnswers);
        learnNextButton = getButton(R.id.bt_learnNext);
        nextQuizButton = getButton(R.id.bt_nextQuiz);
        filterButton = getImageView(R.id.filter);
        loadingDialog = new ProgressDialog(this);
        footerLayout = (LinearLayout) findViewById(R.id.layout_action_footer);
    }

    @Override
    public void initViews() {
        loadingDialog.setMessage(getString(R.string.loading_text));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // For graded quizzes, close is the only way off this screen; their answers can be viewed
        // only with display_feedback (below).
        if (quizDetails.getEntity() != null && quizDetails.getEntity().getIsgraded() == 1) {
            nextQuizButton.setVisibility(View.GONE);
            learnNextButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.analyticsEnabled)
                    SMUDEUtils.myEventForLearn(ScoreSheetActivity.this, ApiConstants.EVENT_NAME_QUIZ, "" + quizDetails.getID(), "quizCloseClickAction");
                Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                // CLEAR_TOP with NEW_TASK returns to an existing home screen and drops the
                // activities above it, and finish() removes this one too.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });


        if (quizDetails.getEntity() != null) {
            if (quizDetails.getEntity().getIsgraded() == 1) {
                if (quizDetails.getEntity().getDisplay_feedback() != 1) {
                    viewAnswers.setVisibility(View.GONE);
                }
            }
        }
        viewAnswers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.analyticsEnabled)
                    SMUDEUtils.myEventForLearn(ScoreSheetActivity.this, ApiConstants.EVENT_NAME_QUIZ, "" + quizDetails.getID(), "viewMyAnswersClickAction");
                // The flag is set, but this screen is not finished, so back returns here and the
                // pending feedback dialog stays suppressed.
                navigating = true;
                Intent intent = new Intent(getApplicationContext(), ViewMyAnswerActivity.class);
                intent.putExtra("QuizDetail", quizDetails);
                startActivity(intent);
            }
        });
        learnNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.analyticsEnabled)
                    SMUDEUtils.myEventForLearn(ScoreSheetActivity.this, ApiConstants.EVENT_NAME_QUIZ, "" + quizDetails.getID(), "takeNextQuizClickAction");
                // Without a network only a snackbar appears, and navigating stays false.
                if (!SMUDEUtils.isNetworkAvailable(getApplicationContext()))
                    SMUDEUtils.showSnackbar(getRootView(), SMUDEApp.getInstance().getString(R.string.no_network_dialog_title), SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
                else {
                    // navigating is set before the lookup. So even when no next element is found
                    // and only the toast appears, the delayed feedback dialog is still suppressed.
                    navigating = true;
                    CourseBookResponse.Modules.Elements element = getNextElementOf();
                    Intent intent = new Intent(ScoreSheetActivity.this, QuizTitlePage.class);
                    if (element != null) {
                        intent.putExtra("CourseID", "" + quizDetails.getCommunityId());
                        intent.putExtra("CourseCode", "" + quizDetails.getSasCourseID());
                        intent.putExtra("CourseName", "" + quizDetails.getDisplayCourseName());
                        // The element is passed whole as an extra, along with the course id, code
                        // and name as strings.
                        intent.putExtra("Element", element);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(ScoreSheetActivity.this, "Sorry couldn't fetch Next quiz, Please Choose Next Unit to Proceed!!", Toast.LENGTH_LONG).show();
                    }
                }
            }

        });

        // Unlike nextQuizButton, this path has no network check, does not set navigating and does
        // not finish, so back returns to this score sheet.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.analyticsEnabled)
                    SMUDEUtils.myEventForLearn(ScoreSheetActivity.this, ApiConstants.EVENT_NAME_QUIZ, "" + quizDetails.getID(), "selectOtherChaptersClickAction");
                Intent intent = new Intent(ScoreSheetActivity.this, QuizUnitListPage.class);
                intent.putExtra("CourseID", "" + quizDetails.getCommunityId());
                intent.putExtra("CourseCode", "" + quizDetails.getSasCourseID());
                intent.putExtra("CourseName", "" + quizDetails.getDisplayCourseName());
                startActivity(intent);
            }
        });
        nextQuizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.analyticsEnabled)
                    SMUDEUtils.myEventForLearn(ScoreSheetActivity.this, ApiConstants.EVENT_NAME_QUIZ, "" + quizDetails.getID(), "chooseNextUnitClickAction");
                if (!SMUDEUtils.isNetworkAvailable(getApplicationContext()))
                    SMUDEUtils.showSnackbar(getRootView(), SMUDEApp.getInstance().getString(R.string.no_network_dialog_title), SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
                else {
                    navigating = true;
                    Intent intent = new Intent(ScoreSheetActivity.this, QuizUnitListPage.class);
                    intent.putExtra("CourseID", "" + quizDetails.getCommunityId());
                    intent.putExtra("CourseCode", "" + quizDetails.getSasCourseID());
                    intent.putExtra("CourseName", "" + quizDetails.getDisplayCourseName());
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Tournament runs take the titles from the extras course and section names; the chapter
        // number is hidden, and courseNumber keeps its layout text.
        if (isTournament) {
            chapterName.setText(courseName);
            chapterNumber.setVisibility(View.GONE);
            courseNameLabel.setText(sectionName);
        } else {
            chapterName.setText(quizDetails.getDisplayModuleName());
            chapterNumber.setText(quizDetails.getDisplayModuleID());
            courseNumber.setText(quizDetails.getSasCourseID());
            courseNameLabel.setText(quizDetails.getDisplayCourseName());

        }

        // The rings get their real values and colours in performanceCallback, and
        // updateScoreViews, reached through parseScore, sets them to 50 and 55, so whichever of
        // the two writes last decides what the rings show.
        SMUDEUtils.fetchProgressPerformance(this, quizDetails.getCommunityId(), quizDetails.getLearningModuleId(), quizDetails.getID(), performanceCallback);
        parseScore(result);

        if (isTournament) {
            scoreSheetButtons.setVisibility(View.GONE);
            tournamentLayout.setVisibility(View.VISIBLE);
            // These texts overwrite the scoreTextOne and scoreTextTwo content only for
            // tournaments; tournamentResponse is inserted as given.
            scoreTextOne.setText("You are currently among the top 1 in your batch");
            scoreTextTwo.setText("We'll need to wait until " + tournamentResponse + " to know your final standing");
        }

        // The Handler is created on the thread running initViews. After 2000 ms it tries the
        // dialog, which is skipped if navigating has been set by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFeedbackDialog(String.valueOf(quizDetails.getID()));
            }
        }, 2000);
    }

    public void showFeedbackDialog(String elementId) {
        // The dialog needs AppConfig.dialogEnabled, and the cache must report a next element id
        // for this quiz's id; the fragment is styled and given the id even when navigating then
        // blocks show.
        if (AppConfig.dialogEnabled) {
            try {
                if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).getNextElementId(elementId) != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ScoreDialogFragment.getInstance().setStyle(1, 0);
                    ScoreDialogFragment.getInstance().setResult(elementId);
                    if (!navigating)
                        ScoreDialogFragment.getInstance().show(ft, "dialog");
                }
            } catch (Exception e) {
                Log.d("something", "went wrong");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delayed runnable from initViews still runs after destruction, and this flag keeps it
        // from showing the dialog.
        navigating = true;
    }

    /**
     * maxScore here is an int, but score is a float, so the division is done in float. For
     * example, 8 of 10 gives 0.8 × 100 = 80. A maxScore of 0 gives NaN for a score of 0, which
     * casts to 0, or Infinity for a positive score, which casts to Integer.MAX_VALUE.
     */
    public final void updateScoreViews(float score, int maxScore) {
        chapterProgress.setProgress(50);
        int finalPercentageScore = (int) ((score / maxScore) * 100);
        chapterProgress.setStartPositionInDegrees(270);
        sectionProgress.setStartPositionInDegrees(270);
        chapterProgress.setRoundEdgeProgress(true);
        sectionProgress.setRoundEdgeProgress(true);
        sectionProgress.setProgress(55);

        totalMarks.setText("/" + maxScore);
        // The shown marks are truncated too: a score of 7.5 displays as 7.
        marksObtained.setText("" + (int) score);
        // The cast truncates, so 39.9% counts as below 40. From 40 to 70 inclusive is average and
        // anything above 70 is brilliant; 80 from the example above lands in brilliant.
        if (finalPercentageScore < 40) {
            scoreStatement.setText(R.string.score_statement_poor);
            scoreImage.setImageResource(R.drawable.scorecard_below_average);
        } else if (finalPercentageScore >= 40 && finalPercentageScore <= 70) {
            scoreStatement.setText(R.string.score_statement_average);
            scoreImage.setImageResource(R.drawable.scorecard_average);
        } else {
            scoreStatement.setText(R.string.score_statement_brilliant);
            scoreImage.setImageResource(R.drawable.scorcard_brilliant);
        }
    }

    /**
     * maxscore and score must both be present and numeric; otherwise the catch prints the stack
     * and updateScoreViews is skipped, leaving the layout defaults. The other keys are optional.
     */
    public final void parseScore(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // Rounded to the nearest whole mark; for example "9.6" becomes 10.
            maxScore = Math.round(Float.valueOf((jsonObj.getString("maxscore"))));
            score = Float.valueOf((jsonObj.getString("score")));
            if (jsonObj.has("showScore")) {
                String score = jsonObj.getString("showScore");
                // A blank showScore counts as 0, but a non-integer such as "1.0" throws and skips
                // the rest of the parse.
                showScore = score.trim().isEmpty() ? 0 : Integer.parseInt(score);
            }

            if (jsonObj.has("response")) {
                this.response = jsonObj.getString("response");
            }

            if (jsonObj.has("percentage")) {
                // get().toString() accepts both a JSON number and a string. A value like "75.5"
                // is rounded, as maxscore is.
                String s = jsonObj.get("percentage").toString();
                percentage = s.trim().isEmpty() ? 0 : Math.round(Float.parseFloat(s));
            }

            if (jsonObj.has("result")) {
                if (jsonObj.getString("result") != null)
                    resultText = jsonObj.getString("result");
            }
            updateScoreViews(score, maxScore);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants2.retryFlag) {
            SMUDEUtils.showErrorMessage(this);
        }
    }

    /**
     * Copies the module's and the element's progress and performance into the course cache, in two
     * separate saves. A failure while reading the element part leaves the module row already
     * saved, and performanceCallback catches the exception.
     */
    public final void saveProgress(ProgressAndPerformance progress) {
        CourseBookResponse.ProgressData.LearningElementsProgress elementProgress = new CourseBookResponse.ProgressData.LearningElementsProgress();
        CourseBookResponse.ProgressData.LearningModulesProgress moduleProgress = new CourseBookResponse.ProgressData.LearningModulesProgress();
        moduleProgress.setLearningmoduleid(progress.getLearningmodule().getLearningmoduleid());
        moduleProgress.setPerformance(Float.valueOf(progress.getLearningmodule().getPerformance()));
        moduleProgress.setProgress(Float.valueOf(progress.getLearningmodule().getProgress()));
        CourseCacheDatabase.getInstance(this).saveLearningProgress(moduleProgress);
        elementProgress.setLearningElementid(progress.getLearningelement().getLearningelementid());
        elementProgress.setPerformance(Float.valueOf(progress.getLearningelement().getPerformance()));
        elementProgress.setProgress(Float.valueOf(progress.getLearningelement().getProgress()));
        CourseCacheDatabase.getInstance(this).saveElementProgress(elementProgress);
    }

    /**
     * Finds the element after the current quiz, matching on entity id without regard to case. Take
     * the module elements [A, B, C]. Quiz B gives C. Quiz C moves to the quiz modules: the first
     * element of the next module, or the first element of the first module when this one is last.
     * It returns null when the quiz or its module is not found, or when the chosen module has no
     * elements.
     */
    public final CourseBookResponse.Modules.Elements getNextElementOf() {
        int currentElement = -1;
        CourseBookResponse.Modules.Elements nextElement = null;
        int countElement = 0;
        List<CourseBookResponse.Modules.Elements> elements = getModuleElements();
        for (CourseBookResponse.Modules.Elements element : elements) {
            if (element.getEntityid().equalsIgnoreCase(quizDetails.getEntityid())) {
                currentElement = countElement;
                break;
            }
            countElement++;
        }
        // the current quiz is not among its module's elements
        if (currentElement == -1)
            return null;
        // This is the case where the current element is not the last in its module.
        if (currentElement < elements.size() - 1)
            nextElement = elements.get(currentElement + 1);
        else {
            int cModuleCount = 0;
            List<CourseBookResponse.Modules> modules = getModules();
            for (CourseBookResponse.Modules module : modules) {
                if (module.getID().equalsIgnoreCase(quizDetails.getLearningModuleId() + "")) {
                    // A match on a module that is not last returns at once, while a match on the
                    // last module keeps scanning and keeps its wrap-around choice.
                    if (cModuleCount < modules.size() - 1) {
                        List<CourseBookResponse.Modules.Elements> elements1 = CourseCacheDatabase.getInstance(this).getElements("", quizDetails.getCommunityId() + "", modules.get(cModuleCount + 1).getID());
                        nextElement = elements1.size() == 0 ? null : elements1.get(0);
                        return nextElement;
                    } else {
                        List<CourseBookResponse.Modules.Elements> elements1 = CourseCacheDatabase.getInstance(this).getElements("", quizDetails.getCommunityId() + "", modules.get(0).getID());
                        nextElement = elements1.size() == 0 ? null : elements1.get(0);
                    }
                }
                cModuleCount++;
            }
        }
        return nextElement;
    }

    public final List<CourseBookResponse.Modules.Elements> getModuleElements() {
        // The cache is queried with an empty first argument, the community id and the learning
        // module id, both turned into strings.
        List<CourseBookResponse.Modules.Elements> elements = CourseCacheDatabase.getInstance(this).getElements("", quizDetails.getCommunityId() + "", quizDetails.getLearningModuleId() + "");
        return elements;
    }

    public final List<CourseBookResponse.Modules> getModules() {
        List<CourseBookResponse.Modules> modules = CourseCacheDatabase.getInstance(this).getQuizModules(quizDetails.getCommunityId() + "");

        return modules;
    }

    /**
     * The community figures drive the section ring and the learning module figures drive the
     * chapter ring; each colour comes from that level's performance and progress.
     */
    public CourseProfileCallback performanceCallback = new CourseProfileCallback() {

        @Override
        public void onSuccess(String response) {
            try {
                Gson jsonParser = new Gson();
                Log.d("Performance : ", "" + response);
                // Gson fills ProgressAndPerformance from the raw response. A missing community or
                // learning module object, or a value that does not parse, throws, and the catch
                // prints the stack before anything is saved or only partly drawn.
                ProgressAndPerformance progress = jsonParser.fromJson(response, ProgressAndPerformance.class);
                float communityProgress = Float.valueOf(progress.getCommunity().getProgress());
                float communityPerformance = Float.valueOf(progress.getCommunity().getPerformance());
                float moduleProgress = Float.valueOf(progress.getLearningmodule().getProgress());
                float modulePerformance = Float.valueOf(progress.getLearningmodule().getPerformance());
                sectionProgress.setProgress(communityProgress);
                chapterProgress.setProgress(moduleProgress);
                sectionProgress.setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(communityPerformance, communityProgress));
                chapterProgress.setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(modulePerformance, moduleProgress));
                // Saving runs only after both rings are updated, so a failure in saveProgress
                // still leaves the rings drawn.
                saveProgress(progress);
            } catch (Exception e) {
                SMUDEUtils.printStack(e);
            }
        }

        @Override
        public void onError() {
        }
    };

}
