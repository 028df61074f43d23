/*
 * Shows a fixed quiz introduction screen with hard-coded header and rules text, and opens
 * QuizPlayerTournament when its button is pressed.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavia.imamanipal.R;

import unnamed.BaseActivity2;

public class StartQuiz extends BaseActivity2 {
    public Button checkAnswerButton;
    public TextView headerText;
    public TextView descriptionText;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournament_quiz_start);
        // Views are looked up after setContentView; before it findViewById would return null.
        checkAnswerButton = (Button) findViewById(R.id.quiz_checkanswer_btn);
        descriptionText = (TextView) findViewById(R.id.t1);
        descriptionText.setText("YOU ARE ALLOWED TO ATTEMPT EACH SUBJECT ONLY ONCE. SO, PLEASE BE PREPARED BEFORE CLICKING ON ‘START’\n" +
                "\n" +
                "Also note, these progress levels are completely \n" +
                " independent of your personal \n" +
                " progress & performance tracker.");
        headerText = (TextView) findViewById(R.id.head);
        headerText.setText("WISDOM lEAGUE ‘16\n" +
                "PRODUCTION MANAGEMENT SYSTEMS");
        // This screen is not finished on click, so going back from the quiz returns here.
        checkAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartQuiz.this, QuizPlayerTournament.class);
                startActivity(i);
            }

        });
    }

}
