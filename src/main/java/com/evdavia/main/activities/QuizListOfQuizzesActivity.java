/*
 * Lists the quizzes of one course module in a vertical RecyclerView, reading them from the local
 * course cache, and titles the screen with the module name. The course id, code and name come from
 * the launch bundle and are passed on to QuizListAdapter. Close returns to the home screen, and
 * back finishes this one.
 */
package com.evdavia.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.CourseBookResponse.Modules;
import com.evdavia.main.models.CourseBookResponse.Modules.Elements;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;
import unnamed.QuizListAdapter;

public class QuizListOfQuizzesActivity extends BaseActivity {
    public String courseName, courseCode, courseId;
    public Modules module;
    public List<Elements> quizzes;
    public ImageView closeButton, backButton;
    public TextView titleText;
    public RecyclerView quizList;

    /* Life Cycle methods and helpers
     *  > Handling intent arguments
     *  > Initiating views
     *  > onResume()
     * */

    @Override
    public void extractArguments(Bundle arguments) {
        if(arguments != null) {
            this.courseId = arguments.getString("CourseID");
            this.courseCode = arguments.getString("CourseCode");
            this.courseName = arguments.getString("CourseName");
            this.module = (Modules) arguments.getSerializable("Module");
        }

    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_quiz_list_of_quizes;
    }

    @Override
    public void getViewReferences() {
        this.quizList = findViewById(R.id.listOfQuiz);
        this.closeButton = getImageView(R.id.close);
        this.backButton = getImageView(R.id.back);
        this.titleText = getTextView(R.id.title);
    }

    @Override
    public void initViews() {
        // Needs the "Module" extra; a bundle without it leaves module null and fails here.
        this.titleText.setText(this.module.getName());
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HomeScreenActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a course id the list gets no adapter and stays empty.
        if(this.courseId != null){
            bindQuizzes();
        }

    }


    @Override
    public void onResume(){
        super.onResume();
        if(AppConstants2.hasError){
            SMUDEUtils.showErrorMessage(this);
        }
    }



    public final List<Elements> loadQuizzes(){
        // Queries the cache with an empty first argument plus this course's id and the module's
        // id, and returns the result unchanged.
        List<Elements> lessons = CourseCacheDatabase.getInstance(this).getElements("", this.courseId, this.module.getID());
        return lessons;
    }

    public final void bindQuizzes(){
        this.quizzes = loadQuizzes();
        setupRecycler();
    }

    public void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.quizList.setLayoutManager(layoutManager);
        // The adapter receives the course fields along with the list, so it can pass them on from
        // its rows.
        QuizListAdapter adapter = new QuizListAdapter(this, this.quizzes, this.courseId, this.courseName, this.courseCode);
        this.quizList.setAdapter(adapter);
    }

}
