/*
 * Shows the popular quizzes and opens one on QuizTitlePage once its element is found in
 * CourseCacheDatabase. If the element is cached, a tap opens it right away. If not, and the device
 * is online, the quiz is kept in pendingQuiz, a progress dialog is shown, and the course book is
 * fetched with messageHandler as the reply target; message 101 then looks the element up again and
 * opens the quiz or shows a toast. Offline, a tap only shows a snackbar. Only one quiz can be
 * waiting at a time.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.QuizTitlePage;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.PopularQuiz;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.List;

/**
 * The popular quizzes: name, unit, course and how many attempts. A tap opens the quiz's title
 * page; when its course book is not cached yet it is fetched first (message 101 from
 * CourseBookSync, which answers the quiz screen).
 */
public class PopularQuizAdapter extends RecyclerView.Adapter<QuizListAdapter.QuizHolder> {

    public Activity activity;
    public List<PopularQuiz> quizzes;
    public String progId;
    /**
     * Holds the quiz waiting for its course book; it is null when no fetch is in progress. A
     * second tap on another uncached quiz before the reply replaces it, so the reply opens the
     * last quiz tapped.
     */
    public PopularQuiz pendingQuiz;
    /**
     * Created once per adapter and reused for every fetch; it is shown on a tap and dismissed only
     * when a 101 message arrives while a quiz is pending.
     */
    public ProgressDialog progressDialog;

    /** Message 101: the pending quiz's course book has been stored. */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The pendingQuiz check makes a 101 message with no quiz waiting, or a repeated one,
            // do nothing.
            if (msg.what == 101 && pendingQuiz != null) {
                progressDialog.dismiss();
                PopularQuiz quiz = pendingQuiz;
                // Cleared before the lookup, so the next 101 message cannot open the same quiz a
                // second time.
                pendingQuiz = null;
                // The lookup is done again after the fetch because the element is expected to be
                // in the cache once the course book is stored; if it is still missing, the quiz is
                // not in that book and the toast is shown.
                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(activity).findElementById(quiz.getElementid());
                if (element != null) {
                    openQuiz(quiz, element);
                } else {
                    Toast.makeText(activity, "No Learning units found!!", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    public PopularQuizAdapter(Activity activity, List<PopularQuiz> quizzes, String progId) {
        this.activity = activity;
        this.quizzes = quizzes;
        this.progId = progId;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading_text));
    }

    /**
     * Shared by the direct-tap path and the after-fetch path, so both send QuizTitlePage the same
     * extras, including prog_id from this adapter.
     */
    public void openQuiz(PopularQuiz quiz, CourseBookResponse.Modules.Elements element) {
        Intent intent = new Intent(activity, QuizTitlePage.class);
        intent.putExtra("CourseID", quiz.getCommunityid());
        intent.putExtra("CourseCode", quiz.getSascourseid());
        intent.putExtra("CourseName", quiz.getCoursename());
        intent.putExtra("prog_id", progId);
        intent.putExtra("Element", element);
        activity.startActivity(intent);
    }

    @Override
    public QuizListAdapter.QuizHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return QuizListAdapter.QuizHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(QuizListAdapter.QuizHolder holder, int position) {
        final PopularQuiz quiz = quizzes.get(position);
        holder.titleView.setText(quiz.getQuizname());
        // For example, unit "Unit 2", course code C101, course name Algebra and 5 attempts show as
        // "Unit 2 - C101 Algebra" on one line and "5 attempts" on the next.
        holder.subtitleView.setText(quiz.getModulename() + " - " + quiz.getSascourseid() + " " + quiz.getCoursename()
                + "\n" + quiz.getAttempts() + " attempts");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(activity).findElementById(quiz.getElementid());
                if (element != null) {
                    openQuiz(quiz, element);
                } else if (SMUDEUtils.isNetworkAvailable(activity)) {
                    pendingQuiz = quiz;
                    progressDialog.show();
                    SMUDEUtils.fetchCourseBook(activity, progId, quiz.getCommunityid(), messageHandler);
                } else {
                    SMUDEUtils.showSnackbar(v, activity.getString(R.string.no_network_dialog_title), activity.getString(R.string.no_network_dialog_desc));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The quiz list must not be null.
        return quizzes.size();
    }
}
