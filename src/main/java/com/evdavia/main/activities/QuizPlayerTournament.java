/*
 * Shows one fixed question with four fixed answer strings and a static time label, then opens
 * ScoreSheetActivityTournament when the check button is tapped. Every value shown is set in code,
 * and nothing here tracks a chosen answer or counts time down.
 */
package com.evdavia.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavia.imamanipal.R;

public class QuizPlayerTournament extends Activity {

	public String answer2,answer3,answer4,answer1;
	public TextView questionView,answerView1,answerView2,answerView3,answerView4, timeView;

	public Button checkButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_player_tournament);
		this.answer1 = "Taxation";
		this.answer2 = "Pricing Margin";
		this.answer3 = "Intelligent Pricing";
		this.answer4 = "Vision, Exit, Succession";


		this.checkButton = (Button) findViewById(R.id.quiz_checkanswer_btn);

		this.timeView = (TextView) findViewById(R.id.time_tv);
		// fromHtml renders the two font spans in different colours; the text is set once and is
		// not updated afterwards.
		this.timeView.setText(Html.fromHtml("<font color=#FF0000>00:45</font> <font color=#000000>seconds remaining</font>"));

		this.questionView = (TextView) findViewById(R.id.quiz_questions_tv);
		this.questionView.setText("Which of the following is a key succcess \nfactor for a small product selling firm?");

		this.answerView1 = (TextView) findViewById(R.id.a1);
		this.answerView1.setText(answer1);

		this.answerView2 = (TextView) findViewById(R.id.a2);
		this.answerView2.setText(answer2);

		this.answerView3 = (TextView) findViewById(R.id.a3);
		this.answerView3.setText(answer3);

		this.answerView4 = (TextView) findViewById(R.id.a4);
		this.answerView4.setText(answer4);

		// Each tap starts a new score sheet on top of this activity, which is not finished and
		// stays in the back stack.
		this.checkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(QuizPlayerTournament.this,ScoreSheetActivityTournament.class);
				startActivity(i);
			}
		});


	}
}
