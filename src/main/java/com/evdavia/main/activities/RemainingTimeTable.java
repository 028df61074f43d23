/*
 * Shows a fixed list of league quizzes in a RecyclerView under a fixed title, with every row built
 * from literals and no data loaded from anywhere. The list is filled before the adapter is
 * attached, and the adapter renders those four rows in the order they were added.
 */
package com.evdavia.main.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.RemainingTimeModelClass;

import java.util.ArrayList;
import java.util.List;

import unnamed.RemainingTimeAdapter;

/**
 * Fixed sample screen of the tournament demo (after ScoreSheetActivityTournament): the league's
 * quizzes with the time left to each, and the ranking of the one already held. All rows are
 * literals, like the rest of the demo.
 */
public class RemainingTimeTable extends Activity {

    public TextView titleView;
    public RecyclerView remainingList;
    public List<RemainingTimeModelClass> rows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remaining_time_table);
        titleView = (TextView) findViewById(R.id.tv_wisdom_league);
        titleView.setText("WISDOM lEAGUE \u201816");
        rows = new ArrayList<>();
        // Only this first row uses 0 as its first argument and carries a status word in the last
        // field. The rows after it use 1 and a number, and that number grows by seven between rows
        // whose dates are a week apart.
        rows.add(new RemainingTimeModelClass(0, "12 JUL", "BATCH 2016", "BATCH 2016", "PRODUCTION MANAGEMENT SYSTEMS", "COMPLETED"));
        rows.add(new RemainingTimeModelClass(1, "19 JUL", "10:00 AM", "BATCH 2016", "LOGISTICS SOLUTIONS", "3"));
        rows.add(new RemainingTimeModelClass(1, "26 JUL", "10:00 AM", "BATCH 2016", "ANALYTICAL FORECASTING", "10"));
        rows.add(new RemainingTimeModelClass(1, "02 AUG", "10:00 AM", "BATCH 2016", "E-COMMERCE ECONOMICS", "17"));
        remainingList = (RecyclerView) findViewById(R.id.rv_remaining_time);
        // Without a layout manager the RecyclerView lays out no rows, so it is set before the
        // adapter is attached.
        remainingList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object, so any row added to it later shows up only after
        // the adapter is notified.
        remainingList.setAdapter(new RemainingTimeAdapter(this, rows));
    }
}
