/*
 * Fills a tournament ranking layout with fixed text: a title, three player names with point
 * totals, three category labels, one highlighted entry with place and percentage, and three city
 * labels. Nothing is read from the intent or from stored data.
 */
package com.evdavia.main.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evdavia.imamanipal.R;

public class QuizRanking extends Activity {

	public TextView firstPlayerName, secondPlayerName, thirdPlayerName, pointView1, pointView2, pointView3,firstPlayerPoints,secondPlayerPoints, thirdPlayerPoints, titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the tour challenge title layout, so some view ids do not match what they show
		// here.
		setContentView(R.layout.activity_tour_quiz_challenge_title);

		this.titleView = (TextView) findViewById(R.id.t1);
		this.titleView.setText("NORTHWIND\nWISDOM LEAGUE \u201816");

		this.firstPlayerName = (TextView) findViewById(R.id.ppl1);
		this.firstPlayerName.setText("Anita");

		// The views with ids city1 to city3 hold point totals on this screen.
		this.firstPlayerPoints = (TextView) findViewById(R.id.city1);
		this.firstPlayerPoints.setText("5345 \nPoints");

		this.secondPlayerName = (TextView) findViewById(R.id.ppl2);
		this.secondPlayerName.setText("Clara");

		this.secondPlayerPoints = (TextView) findViewById(R.id.city2);
		this.secondPlayerPoints.setText("8345 \nPoints");

		this.thirdPlayerName = (TextView) findViewById(R.id.ppl3);
		this.thirdPlayerName.setText("Mohan");

		this.thirdPlayerPoints = (TextView) findViewById(R.id.city3);
		this.thirdPlayerPoints.setText("2345 \nPoints");

		((TextView) findViewById(R.id.c1)).setText("LOGISTICS \nSOLUTIONS");
		((TextView) findViewById(R.id.c2)).setText("ANALYTICAL\nFORECASTING");
		((TextView) findViewById(R.id.c3)).setText("E-COMMERCE\nECONOMICS");

		((TextView) findViewById(R.id.name)).setText("Leela");
		((TextView) findViewById(R.id.place)).setText("BENGALURU");
		((TextView) findViewById(R.id.percent)).setText("98%");

		// The views with ids point1 to point3 show city names, not points.
		this.pointView1 = (TextView) findViewById(R.id.point1);
		this.pointView2 = (TextView) findViewById(R.id.point2);
		this.pointView3 = (TextView) findViewById(R.id.point3);

		this.pointView1.setText("Kolkata");
		this.pointView2.setText("Bengaluru");
		this.pointView3.setText("Mysore");
	}

}
