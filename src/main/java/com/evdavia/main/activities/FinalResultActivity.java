/*
 * Shows a student's cached results for one semester: the subject rows, grand total, grade, pass
 * ratio and programme name, plus a dropdown of semester names for switching. No network is used;
 * every list and summary comes from CourseCacheDatabase, keyed by the login name and the current
 * semester. currentSem starts at 1, may come from the current_sem argument and is changed by
 * selectSemester, which reloads the subjects and the summary. The header and its expand icon open
 * and close the dropdown, and the close icon goes back to the home screen.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.activityhandler.BaseClassHelper;

import unnamed.CourseCacheDatabase;
import unnamed.FooterFragment;
import unnamed.PapersAdapter;
import unnamed.SubjectsAdapter;

public class FinalResultActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView subjectsList;
    public LinearLayout footerLayout, dropdownLayout;
    public ImageView backButton, closeButton, expandButton;
    /**
     * Semester currently shown; selectSemester treats 0 as all subjects for the login rather than
     * a single semester.
     */
    public int currentSem = 1;
    public RelativeLayout headerLayout, scoreLayout;
    public TextView scoreValueText, scoreRatioText, gradeValueText, courseNameText;
    public RecyclerView semesterList;


    @Override
    public int getDefaultLayout() {
        return R.layout.activity_final_results;
    }

    /**
     * The header, score and dropdown children are looked up inside their container layouts rather
     * than from the whole activity.
     */
    @Override
    public void getViewReferences() {
        subjectsList = (RecyclerView) findViewById(R.id.rv_final_result);
        headerLayout = getRelativeLayout(R.id.ll_final_result_header);
        backButton = headerLayout.findViewById(R.id.back);
        courseNameText = headerLayout.findViewById(R.id.course_name);
        closeButton = headerLayout.findViewById(R.id.close);
        expandButton = headerLayout.findViewById(R.id.iv_expand);
        scoreLayout = getRelativeLayout(R.id.ll_final_score);
        scoreValueText = scoreLayout.findViewById(R.id.tv_score_value);
        scoreRatioText = scoreLayout.findViewById(R.id.tv_score_ratio);
        gradeValueText = scoreLayout.findViewById(R.id.tv_grade_value);
        dropdownLayout = (LinearLayout) findViewById(R.id.layout_dropdown);
        semesterList = dropdownLayout.findViewById(R.id.rv_dropdown_sem);
        footerLayout = (LinearLayout) findViewById(R.id.layout_action_footer);
    }

    @Override
    public void initViews() {
        // Fills the dropdown with semester names before the subject list and summary are set up.
        setupSemesterList();
        BaseClassHelper.setOnClickListener(this, expandButton, closeButton, backButton);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        subjectsList.setLayoutManager(layoutManager);

        List<CourseProfileResponse.ResultData.Semesters.Subjects> list = CourseCacheDatabase.getInstance(this)
                .getSubjects(SMUDEUtils.getLoginName(this), currentSem);
        // The adapter is swapped only when the cache has subjects, so an empty or missing result
        // leaves the current rows in place.
        if (list != null && list.size() > 0) {
            subjectsList.swapAdapter(new SubjectsAdapter(this, list), true);
        }

        headerLayout.setOnClickListener(this);
        updateScoreSummary();
        // A new footer fragment is placed into the footer layout's container each time initViews
        // runs.
        FooterFragment footer = new FooterFragment();
        replaceFragment(footer, null, footerLayout.getId());
    }

    @Override
    public void extractArguments(Bundle arguments) {
        if (null != arguments) {
            // Falls back to semester 1 when the key is missing, matching the field's default.
            currentSem = arguments.getInt("current_sem", 1);
        }
    }

    public int getCurrentSem() {
        return currentSem;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                Intent intent = new Intent(this, HomeScreenActivity.class);
                // CLEAR_TOP brings an existing home screen forward and removes the activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // falls through to finish this screen
            case R.id.back:
                finish();
                break;

            case R.id.iv_expand:
            // Both the expand icon and the whole header open or close the dropdown.
            case R.id.ll_final_result_header:
                toggleDropdown();
                break;
        }
    }

    /**
     * Counts subjects whose total status is P in any case, e.g. five subjects with statuses P, p,
     * F, P and P give "4/5"; an empty list gives "0/0".
     */
    public final String getPassRatio(List<CourseProfileResponse.ResultData.Semesters.Subjects> subjects) {
        int total = 0, passed = 0;
        total = subjects.size();
        for (CourseProfileResponse.ResultData.Semesters.Subjects eachSubject : subjects) {
            if (eachSubject.getTotalStatus().equalsIgnoreCase("P")) {
                passed++;
            }
        }
        return passed + "/" + total;
    }

    /**
     * Converts each cached semester name to a number and then to its display label from the shared
     * map, keeping the cache's order; an empty cache gives an empty list.
     */
    public final List<String> getSemesterNames() {
        List<String> semesterNames = new ArrayList<String>();
        List<CourseProfileResponse.ResultData.Semesters> semesterList =
                CourseCacheDatabase.getInstance(this).getSemesters();
        if (semesterList.size() > 0) {
            for (CourseProfileResponse.ResultData.Semesters eachSemester : semesterList) {
                String temp = eachSemester.getName();
                int semValue = SMUDEUtils.getSemValueGromSemName(temp);
                semesterNames.add(SMUDEUtils.msmSemesterMap.get(semValue));
            }
        }
        return semesterNames;
    }

    /**
     * Any state other than GONE, including INVISIBLE, is treated as open and hidden; the icon is
     * swapped to match.
     */
    public void toggleDropdown() {
        if (dropdownLayout.getVisibility() == View.GONE) {
            dropdownLayout.setVisibility(View.VISIBLE);
            expandButton.setImageResource(R.drawable.expand_less_24);
        } else {
            dropdownLayout.setVisibility(View.GONE);
            expandButton.setImageResource(R.drawable.expand_more_24);
        }
    }

    public final void setupSemesterList() {
        // use this setting to improve performance if you know that changes in content
        // do not change the layout size of the RecyclerView
        semesterList.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        semesterList.setLayoutManager(mLayoutManager);

        // specify an Adapter with the semester names list
        RecyclerView.Adapter mAdapter = new PapersAdapter(this, getSemesterNames());
        semesterList.setAdapter(mAdapter);

    }

    /**
     * Fills the score card for currentSem; when no semester or no metadata is found the earlier
     * texts are left unchanged.
     */
    public final void updateScoreSummary() {
        List<CourseProfileResponse.ResultData.Semesters.Subjects> subjects = CourseCacheDatabase.getInstance(this)
                .getSubjects(SMUDEUtils.getLoginName(this), currentSem);
        CourseProfileResponse.ResultData.Semesters semesterData = CourseCacheDatabase.getInstance(this).getSemester(currentSem);
        // getSemester gives a Semesters without metadata when no result is stored.
        if (null != semesterData && null != semesterData.getMetadata()) {
            CourseProfileResponse.ResultData.Semesters.Metadata data = semesterData.getMetadata();
            scoreValueText.setText(data.getGrandTotal());
            gradeValueText.setText(data.getGrade());
            // The ratio comes from the same subject list that feeds the rows, so it counts
            // subjects rather than reading a stored value.
            scoreRatioText.setText(getPassRatio(subjects));
            courseNameText.setText(semesterData.getProgramName());
        }
    }

    /**
     * Switches to a semester: 0 loads every subject stored under the login, any other value loads
     * that semester only; it then flips the dropdown, closing it when it was open, and refreshes
     * the score card.
     */
    public void selectSemester(int semester) {
        currentSem = semester;
        List<CourseProfileResponse.ResultData.Semesters.Subjects> list;
        if (semester == 0) {
            list = CourseCacheDatabase.getInstance(this)
                    .getSubjectsByKey(SMUDEUtils.getLoginName(this));
        } else {
            list = CourseCacheDatabase.getInstance(this)
                    .getSubjects(SMUDEUtils.getLoginName(this), currentSem);
        }

        // As in initViews, an empty result keeps the previous rows visible.
        if (list != null && list.size() > 0) {
            subjectsList.swapAdapter(new SubjectsAdapter(this, list), true);
        }

        toggleDropdown();
        updateScoreSummary();
    }
}
