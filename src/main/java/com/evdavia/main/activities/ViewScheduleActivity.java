/*
 * Shows a tournament's quiz schedule in a horizontal list built from JSON passed in by the
 * launching activity. bindViews reads the title, start date and the ArrayResponse extra, fills the
 * header, and hands a non-empty response to parseSchedules; a null or empty one shows the no-quiz
 * message straight away. parseSchedules turns each array entry into a list item whose due date is
 * rewritten by formatDate and formatTime, then shows either the list or the no-quiz message.
 * Tapping the close area finishes the activity.
 */
package com.evdavia.main.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.ScheduleViewModelClass;
import com.evdavia.main.utilities.SMUDEUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.BaseActivity2;
import unnamed.ScheduleAdapter;

public class ViewScheduleActivity extends BaseActivity2 implements View.OnClickListener {

    public TextView titleView, noQuizView, startDateView, startDateLabel, startLabel, tournamentStartView;
    public ImageView divCloseView, closeView;
    public RecyclerView scheduleList;
    public String tournamentTitle, responseJson;
    public String tournamentStartDate;
    /**
     * Ends up pointing at the last entry parseSchedules added.
     */
    public ScheduleViewModelClass lastSchedule;
    /**
     * Created in onCreate before bindViews parses into it; entries are only ever appended.
     */
    public List<ScheduleViewModelClass> schedules;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.div_close) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournament_view_schedule);
        schedules = new ArrayList<>();
        bindViews();
    }

    public final void parseSchedules(String responseJson) {
        try {
            // The response must be a top-level JSON array; anything else throws JSONException,
            // nothing is added, and the empty branch below runs.
            JSONArray schedulesArray = new JSONArray(responseJson);
            for (int i = 0; i <= schedulesArray.length() - 1; i++) {
                // Every entry needs startDate, dueDate, examTitle and sectionName; a missing one
                // throws and stops the loop, keeping the earlier entries.
                String quizStartDate = schedulesArray.getJSONObject(i).getString("startDate"),
                        quizEndDate = schedulesArray.getJSONObject(i).getString("dueDate"),
                        quizTitle = schedulesArray.getJSONObject(i).getString("examTitle"),
                        quizChapter = schedulesArray.getJSONObject(i).getString("sectionName");
                // the formatted start date and time are not shown
                formatDate(quizStartDate);
                String quizEndDate1 = formatDate(quizEndDate);
                formatTime(quizStartDate);
                String quizEndTime1 = formatTime(quizEndDate);
                // The due text is day, month abbreviation and year, then a comma and the 12-hour
                // time, so a dueDate whose time part is 14:30:00 ends with 02:30 PM.
                String quizEndDate2 = quizEndDate1 + ", " + quizEndTime1;
                // The start date is passed through as received, unlike the due date.
                ScheduleViewModelClass scheduleViewModelClass = new ScheduleViewModelClass(quizStartDate, quizEndDate2, quizChapter, quizTitle);
                lastSchedule = scheduleViewModelClass;
                schedules.add(scheduleViewModelClass);
            }
        } catch (JSONException e) {
            SMUDEUtils.printStack(e);
        }
        // Runs even after a parse failure, so the screen matches whatever was added.
        if (schedules.size() == 0) {
            noQuizView.setVisibility(View.VISIBLE);
            scheduleList.setVisibility(View.GONE);
        } else {
            scheduleList.setVisibility(View.VISIBLE);
            noQuizView.setVisibility(View.GONE);
            setupRecyclerView();
        }
    }

    public final String formatTime(String d3) {
        // Input must match this exact pattern; the same formatter is then switched to the output
        // pattern, so one object handles both steps.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(d3);
            // hh gives hours 01 to 12 and aa the AM/PM marker, whose text follows the default
            // locale: 14:30:00 becomes 02:30 PM and 00:05:00 becomes 12:05 AM.
            sdf.applyPattern("hh:mm aa");
            d3 = sdf.format(d);
            return d3;
        } catch (ParseException e) {
            SMUDEUtils.printStack(e);
        }
        // Reached only when the input does not match the parse pattern.
        return null;
    }

    public final void bindViews() {
        tournamentTitle = getIntent().getExtras().getString("Title_Tournament");
        tournamentStartDate = getIntent().getExtras().getString("Tournament_Start_date");
        responseJson = getIntent().getExtras().getString("ArrayResponse");
        scheduleList = (RecyclerView) findViewById(R.id.rv_section_schedule);
        titleView = (TextView) findViewById(R.id.tv_wisdom_league);
        startDateView = (TextView) findViewById(R.id.start_date);
        divCloseView = (ImageView) findViewById(R.id.div_close);
        closeView = (ImageView) findViewById(R.id.close);
        titleView.setText(tournamentTitle);
        tournamentStartView = (TextView) findViewById(R.id.tv_tournament_start_date);
        startDateLabel = (TextView) findViewById(R.id.tv_start_date);
        startLabel = (TextView) findViewById(R.id.tv_start);
        Typeface regular = Typeface.createFromAsset(getAssets(),
                "RobotoSlab-Bold.ttf");
        titleView.setTypeface(regular);
        startDateView.setText(tournamentStartDate);
        startDateView.setTypeface(regular);
        // The start label uses the light face, while the title and start date use the bold one.
        Typeface bold = Typeface.createFromAsset(getAssets(),
                "RobotoSlab-Light.ttf");
        startLabel.setTypeface(bold);
        noQuizView = (TextView) findViewById(R.id.tv_No_Quiz_Available);

        // A missing or empty extra skips parsing and shows the no-quiz message directly.
        if (responseJson != null && !responseJson.equalsIgnoreCase("")) {
            parseSchedules(responseJson);
        } else {
            noQuizView.setVisibility(View.VISIBLE);
            scheduleList.setVisibility(View.GONE);
        }
        divCloseView.setOnClickListener(this);
        closeView.setClickable(false);
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The guard keeps the adapter off an empty list; parseSchedules only calls this once the
        // list has entries.
        if (scheduleList != null && schedules.size() > 0) {
            scheduleList.setLayoutManager(layoutManager);
            ScheduleAdapter customTournamentAdapter = new ScheduleAdapter(this, schedules);
            scheduleList.setAdapter(customTournamentAdapter);
        }

    }

    /**
     * Reads fixed positions of a yyyy-MM-dd prefix: year from characters 0 to 3, month from 5 and
     * 6, day from 8 and 9, so the input needs at least 10 characters.
     */
    public final String formatDate(String d2) {
        String date = d2.substring(0, 4);
        String d1 = d2.substring(8, 10);
        String m = d2.substring(5,7);
        // A month outside 01 to 12 matches no case and stays as its two digits.
        switch (m) {
            case "01":
                m = "JAN";
                break;
            case "02":
                m = "FEB";
                break;
            case "03":
                m = "MAR";
                break;
            case "04":
                m = "APR";
                break;
            case "05":
                m = "MAY";
                break;
            case "06":
                m = "JUN";
                break;
            case "07":
                m = "JUL";
                break;
            case "08":
                m = "AUG";
                break;
            case "09":
                m = "SEP";
                break;
            case "10":
                m = "OCT";
                break;
            case "11":
                m = "NOV";
                break;
            case "12":
                m = "DEC";
                break;
        }
        // Day first, then month, then year, so month 03 with day 05 gives 05 MAR followed by the
        // four-digit year.
        return d1 + " " + m + " " + date;
    }

}
