/*
 * Setup reads the course's quiz modules from the cache. If there are none and the network is up,
 * it shows a dialog and asks SMUDEUtils.fetchCourseBook to fetch, handing over messageHandler;
 * otherwise the list is shown at once. The success message and onLoadFailed both dismiss the
 * dialog and read the cache again through showUnits, so the list always shows what is stored. Rows
 * reuse QuizListAdapter's holder, and taps open the unit's quizzes.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;
import unnamed.QuizListAdapter;

/**
 * The units (modules) of a course that hold quizzes; a tap opens the unit's quizzes
 * (QuizListOfQuizzesActivity). Extras: CourseID, CourseCode, CourseName. When the course book is
 * not cached yet it is fetched first (CourseBookSync answers with message 101, or onLoadFailed).
 */
public class QuizUnitListPage extends BaseActivity {

    public String courseId, courseCode, courseName;
    /**
     * Replaced on every showUnits call; the inner adapter reads this field directly, so it always
     * sees the latest read.
     */
    public List<CourseBookResponse.Modules> units;
    public RecyclerView unitList;
    public TextView titleView, emptyView;
    public ImageView backButton, closeButton;
    public ProgressDialog progressDialog;

    /** Message 101: the course book has been stored, so the units can be read. */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // The dialog is dismissed before the cache is read again, so the new list is not
                // drawn behind a spinner.
                progressDialog.dismiss();
                showUnits();
            }
        }
    };

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_quiz_unit_list;
    }

    @Override
    public void getViewReferences() {
        unitList = (RecyclerView) findViewById(R.id.rv_quiz_units);
        titleView = getTextView(R.id.title);
        emptyView = getTextView(R.id.empty_view);
        backButton = getImageView(R.id.back);
        closeButton = getImageView(R.id.close);
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void extractArguments(Bundle arguments) {
        courseId = arguments.getString("CourseID");
        courseCode = arguments.getString("CourseCode");
        courseName = arguments.getString("CourseName");
    }

    @Override
    public void initViews() {
        progressDialog.setMessage(getString(R.string.loading_text));
        titleView.setText(SMUDEUtils.returnTrimmedCourseName(courseName));
        unitList.setLayoutManager(new LinearLayoutManager(this));
        QuizTitlePage.setBackAndClose(this, backButton, closeButton);
        units = CourseCacheDatabase.getInstance(this).getQuizModules(courseId);
        // getQuizModules must not return null here. With an empty cache and no network, no fetch
        // is tried and showUnits shows the empty label.
        if (units.isEmpty() && SMUDEUtils.isNetworkAvailable(this)) {
            progressDialog.show();
            // Read from preferences, with "" as the default, so a missing program id is passed on
            // as an empty string, not null.
            String progId = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_CURRENT_PROGRAM_ID, "");
            SMUDEUtils.fetchCourseBook(this, progId, courseId, messageHandler);
        } else {
            showUnits();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same shared retry flag as on the quiz intro: while it is set, every return here
        // shows the error message.
        if (AppConstants2.retryFlag) {
            SMUDEUtils.showErrorMessage(this);
        }
    }

    /** Called by CourseBookSync, off the main thread, when the course book could not be stored. */
    public void onLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(QuizUnitListPage.this, "No Learning units found!!", Toast.LENGTH_LONG).show();
                // Reads the cache again anyway, so whatever did get stored still shows; otherwise
                // the empty label appears under the toast.
                showUnits();
            }
        });
    }

    public void showUnits() {
        units = CourseCacheDatabase.getInstance(this).getQuizModules(courseId);
        // The label is decided from the fresh read, just before a new adapter over that same list
        // is set.
        emptyView.setVisibility(units.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter on each call. Because it is an inner class reading units, no data needs
        // passing to it.
        unitList.setAdapter(new UnitAdapter());
    }

    public void openUnit(CourseBookResponse.Modules unit) {
        Intent intent = new Intent(this, QuizListOfQuizzesActivity.class);
        intent.putExtra("CourseID", courseId);
        intent.putExtra("CourseCode", courseCode);
        intent.putExtra("CourseName", courseName);
        intent.putExtra("Module", unit);
        startActivity(intent);
    }

    /** One row per unit: its name; a tap opens its quizzes. */
    public class UnitAdapter extends RecyclerView.Adapter<QuizListAdapter.QuizHolder> {

        @Override
        public QuizListAdapter.QuizHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return QuizListAdapter.QuizHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(QuizListAdapter.QuizHolder holder, final int position) {
            final CourseBookResponse.Modules unit = units.get(position);
            holder.titleView.setText(unit.getName());
            // Numbered from the row position, so the first row reads "Unit 1" and so on down the
            // list.
            holder.subtitleView.setText("Unit " + (position + 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unit is captured at bind time and passed along as the serializable
                    // "Module" extra with the three course extras.
                    openUnit(unit);
                }
            });
        }

        @Override
        public int getItemCount() {
            return units.size();
        }
    }
}
