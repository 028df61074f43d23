/*
 * Shows a tournament score screen whose heading, rules text and label are fixed strings set in
 * onCreate. Only the typeface of the marks fields is set here, from a RobotoSlab asset, and the
 * learn-next button opens RemainingTimeTable without finishing this screen.
 */
package com.evdavia.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavia.imamanipal.R;

public class ScoreSheetActivityTournament extends Activity {

    public TextView tournamentName, rulesText, scoredLabel, totalMarks, marksObtained;
    public Button learnNextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scoresheet_activity_tournament);

        learnNextButton = (Button) findViewById(R.id.bt_learnNext);
        tournamentName = (TextView) findViewById(R.id.tourname);
        totalMarks = (TextView) findViewById(R.id.tv_totalmarks);
        marksObtained = (TextView) findViewById(R.id.tv_marksobtained);

        // createFromAsset needs the font file in the app's assets; without it, this call fails and
        // onCreate does not finish.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "RobotoSlab-Light.ttf");
        marksObtained.setTypeface(custom_font);
        totalMarks.setTypeface(custom_font);

        tournamentName.setText("WISDOM lEAGUE \u201816\nPRODUCTION MANAGEMENT SYSTEMS");
        rulesText = (TextView) findViewById(R.id.rules);
        rulesText.setText("You are currently among the \ntop 3 in your batch. \n\nWe\u2019ll need to wait until 22:00 hrs to \nknow your final standing.");
        scoredLabel = (TextView) findViewById(R.id.textView);
        scoredLabel.setText("YOU\u2019VE SCORED");
        learnNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScoreSheetActivityTournament.this, RemainingTimeTable.class);
                startActivity(intent);
            }
        });
    }
}
