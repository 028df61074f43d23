/*
 * Shows one tournament's header and a horizontal strip of its scheduled quizzes, all taken from
 * intent extras. onCreate reads the extras and binds the views in bindViews, parses the
 * ArrayResponse JSON into schedules in loadSchedules, then hands the filled list to an adapter in
 * setupRecyclerView, so that order matters. formatDate and formatTime turn server timestamps into
 * display text. Clicks close the screen or open the prizes or full schedule screens, passing the
 * same extras on.
 */
package com.evdavia.main.activities;

import android.content.Intent;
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

public class TimeTable extends BaseActivity2 implements View.OnClickListener{
    public TextView leagueTitleView, startDateView, enrolledView, viewPrizesView, timeView, startView;
    public String tournamentTitle;
    public String startDate;
    public String arrayResponse;
    public ImageView closeButton;
    public ScheduleViewModelClass selectedSchedule;
    public List<ScheduleViewModelClass> schedules;
    public String communityId;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournament_time_table);

        // Created before loadSchedules appends to it; setupRecyclerView then reads its size.
        schedules = new ArrayList<>();

        bindViews();

        loadSchedules();

        setupRecyclerView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.close:
                finish();
                break;

            // Only the title, start date and community id go to the prizes screen; the schedule
            // JSON is passed only to the full schedule screen below.
            case R.id.tv_view_prizes:
                Intent intent = new Intent(TimeTable.this, ViewPrizesActivity.class);
                intent.putExtra("Title_Tournament", tournamentTitle);
                intent.putExtra("Tournament_Start_date",startDate);
                intent.putExtra("Community_Id",communityId);
                startActivity(intent);
                break;

            // The time line opens the full schedule of the tournament's quizzes.
            case R.id.tv_time_tournament:
                Intent schedule = new Intent(TimeTable.this, ViewScheduleActivity.class);
                schedule.putExtra("Title_Tournament", tournamentTitle);
                schedule.putExtra("Tournament_Start_date", startDate);
                schedule.putExtra("ArrayResponse", arrayResponse);
                startActivity(schedule);
                break;
        }
    }

    public final void bindViews() {
        // getExtras() must be non-null, since every extra is read without a guard. The
        // arrayResponse set here is what loadSchedules parses next, and startDate must be at least
        // ten characters long for formatDate.
        tournamentTitle = getIntent().getExtras().getString("Title_Tournament");
        startDate = getIntent().getExtras().getString("Tournament_Start_date");
        arrayResponse = getIntent().getExtras().getString("ArrayResponse");
        communityId = getIntent().getExtras().getString("Community_Id");
        leagueTitleView = (TextView) findViewById(R.id.tv_wisdom_league);
        startDateView = (TextView) findViewById(R.id.tv_start_date);
        enrolledView = (TextView) findViewById(R.id.tv_enrolled_students);
        viewPrizesView = (TextView) findViewById(R.id.tv_view_prizes);
        startView = (TextView) findViewById(R.id.tv_start);
        closeButton = (ImageView) findViewById(R.id.close);
        backButton = (ImageView) findViewById(R.id.back);
        startView = (TextView) findViewById(R.id.tv_start);
        startDateView.setText(formatDate(startDate));
        timeView = (TextView) findViewById(R.id.tv_time_tournament);

        Typeface robotoCondensedBold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        viewPrizesView.setTypeface(robotoCondensedBold);
        viewPrizesView.setText("VIEW PRIZES");
        leagueTitleView.setText(tournamentTitle);

        Typeface typeFaceBold = Typeface.createFromAsset(getAssets(), "RobotoSlab-Bold.ttf");
        leagueTitleView.setTypeface(typeFaceBold);
        startDateView.setTypeface(typeFaceBold);

        Typeface typeFaceRoboto = Typeface.createFromAsset(getAssets(), "RobotoSlab-Light.ttf");
        startView.setTypeface(typeFaceRoboto);

        timeView.setOnClickListener(this);
        viewPrizesView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public final void setupRecyclerView() {
        RecyclerView scheduleRecyclerView = (RecyclerView) findViewById(R.id.rv_schedule);

        LinearLayoutManager mLINearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // 0 is LinearLayoutManager.HORIZONTAL, so the schedule cards scroll sideways.
        mLINearLayoutManager.setOrientation(0);

        // With no parsed schedules, neither the layout manager nor the adapter is attached, and
        // the list stays empty.
        if (scheduleRecyclerView != null && schedules.size() > 0) {
            scheduleRecyclerView.setLayoutManager(mLINearLayoutManager);
            ScheduleAdapter scheduleAdapter = new ScheduleAdapter(this, schedules);
            scheduleRecyclerView.setAdapter(scheduleAdapter);
        }

    }

    public final void loadSchedules() {

        try {
            // Malformed ArrayResponse text, or an element missing any of the four keys, throws
            // JSONException. Entries added before the failure stay in schedules and are still
            // shown.
            JSONArray scheduleResponse = new JSONArray(arrayResponse);

            for (int i = 0; i < scheduleResponse.length(); i++) {
                String startDate = scheduleResponse.getJSONObject(i).getString("startDate");
                String dueDate = scheduleResponse.getJSONObject(i).getString("dueDate");
                String eventTitle = scheduleResponse.getJSONObject(i).getString("examTitle");
                String sectionTitle = scheduleResponse.getJSONObject(i).getString("sectionName");

                formatDate(startDate);
                String dueDateValue = formatDate(dueDate);
                formatTime(startDate);
                String dueTime = formatTime(dueDate);

                // The model gets the start date unformatted and the due value as formatted date, a
                // comma and formatted time. For a due time of 14:30:00 the time part reads 02:30
                // PM.
                selectedSchedule = new ScheduleViewModelClass(startDate, dueDateValue + ", " + dueTime, sectionTitle, eventTitle);
                schedules.add(selectedSchedule);
            }
        } catch (JSONException e) {
            SMUDEUtils.printStack(e);
        }

    }

    /**
     * Slices fixed positions of a yyyy-MM-dd prefix and returns day, month abbreviation and year
     * separated by spaces, so month 03 becomes MAR. A string shorter than ten characters throws
     * StringIndexOutOfBoundsException, and a month outside 01 to 12 stays as its two digits.
     */
    public final String formatDate(String date) {
        String year = date.substring(0, 4);
        String day = date.substring(8, 10);
        String month = date.substring(5, 7);

        switch (month) {
            case "01":
                month = "JAN";
                break;
            case "02":
                month = "FEB";
                break;
            case "03":
                month = "MAR";
                break;
            case "04":
                month = "APR";
                break;
            case "05":
                month = "MAY";
                break;
            case "06":
                month = "JUN";
                break;
            case "07":
                month = "JUL";
                break;
            case "08":
                month = "AUG";
                break;
            case "09":
                month = "SEP";
                break;
            case "10":
                month = "OCT";
                break;
            case "11":
                month = "NOV";
                break;
            case "12":
                month = "DEC";
                break;
        }

        return day+" "+month+" "+year;
    }

    /**
     * Parses the full yyyy-MM-dd HH:mm:ss form and prints 12-hour time with the default locale's
     * AM/PM marker, so 14:30:00 gives 02:30 PM. Text that fails to parse returns null, which
     * loadSchedules then joins into the due text as the word null.
     */
    public final String formatTime(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm aa");

        try {
            Date date = inputFormat.parse(time);
            return outputFormat.format(date);
        } catch (ParseException e) {
            SMUDEUtils.printStack(e);
            return null;
        }
    }

}
