/*
 * Shows the result of a challenge against another person. extractArguments takes the quiz details,
 * a result JSON and a person JSON from the extras. initViews shows the course and the opponent's
 * first name, then parseResult sets the greeting message, the win or other image and the marks.
 * showScoreDetails picks the opponent picture from the gender read earlier.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.utilities.SMUDEUtils;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONObject;

import unnamed.AppConstants2;

public class ScoreSheetChallenge extends BaseActivity {
    public TextView courseName, opponentName, marksObtained, scoreStatement, greetings, greetingsMessage;
    public Button startChallengeButton;
    public ImageView myImage, opponentImage, scoreImage;
    public float score = 0.0f;
    public QuizDetails quizDetails;
    public int maxScore = 0;
    /**
     * result and personJson are raw JSON strings from the extras. gender and personName are set
     * only if the person JSON parses.
     */
    public String result, personJson, gender;
    public LinearLayout footerLayout;
    public String personName;

    @Override
    public void extractArguments(Bundle data) {
        if (data != null) {
            quizDetails = (QuizDetails) data.getSerializable("QuizDetail");
            result = data.getString("Result");
            personJson = data.getString("Person");
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_score_sheet_challenge;
    }

    @Override
    public void getViewReferences() {
        courseName = getTextView(R.id.course_name);
        opponentName = getTextView(R.id.opponentName);
        marksObtained = getTextView(R.id.tv_marksobtained);
        scoreStatement = getTextView(R.id.tv_scorcardStatement);
        greetings = getTextView(R.id.greetings);
        greetingsMessage = getTextView(R.id.greetingsMessage);
        myImage = getImageView(R.id.myImg);
        opponentImage = getImageView(R.id.oppoImg);
        scoreImage = getImageView(R.id.score_img);
        startChallengeButton = (Button) findViewById(R.id.start_challenge_btn);
        footerLayout = (LinearLayout) findViewById(R.id.layout_action_footer);
    }

    @Override
    public void initViews() {
        // quizDetails is dereferenced without a check, so the QuizDetail extra must be present.
        courseName.setText(quizDetails.getDisplayCourseName());
        try {
            JSONObject personObject = new JSONObject(personJson);
            // Only the first space-separated word of personname is kept, then title-cased; for
            // example a personname of "anita rao" would show as "Anita".
            personName = personObject.getString("personname").split(" ")[0];
            opponentName.setText(SMUDEUtils.toTitleCase(personName));
            gender = personObject.getString("gender");
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        startChallengeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without finish(), CLEAR_TOP still removes this screen when a home screen
                // instance is already on the back stack below it.
                Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // The result is parsed after the person JSON, because showScoreDetails reads the gender
        // that block sets.
        parseResult(result);
    }

    /**
     * scoreStatement shows the "/max" total here. If the person JSON failed, gender is null and
     * the comparison throws after both texts are set; parseResult's catch then prints it, and the
     * opponent image is not set.
     */
    public final void showScoreDetails(float score, int maxScore) {
        scoreStatement.setText("/" + maxScore);
        marksObtained.setText("" + (int) score);
        if (gender.equalsIgnoreCase("F")) {
            opponentImage.setImageResource(R.drawable.girl_300);
        } else
            opponentImage.setImageResource(R.drawable.boy);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants2.retryFlag) {
            SMUDEUtils.showErrorMessage(this);
        }
    }

    public final void parseResult(String result) {
        try {
            JSONObject resultObject = new JSONObject(result);
            // maxscore is rounded to whole marks and score keeps its fraction; a missing maxscore,
            // score or message key skips everything after it, through the catch.
            maxScore = Math.round(Float.valueOf((resultObject.getString("maxscore"))));
            score = Float.valueOf((resultObject.getString("score")));
            String message = resultObject.getString("message");
            greetings.setText(message);
            // A message containing "won" gets the brilliant image; every other message, "lost"
            // included, gets the average one.
            if (message.contains("won"))
                scoreImage.setImageResource(R.drawable.scorcard_brilliant);
            else if (message.contains("lost"))
                scoreImage.setImageResource(R.drawable.scorecard_average);
            else
                scoreImage.setImageResource(R.drawable.scorecard_average);
            showScoreDetails(score, maxScore);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }
}
