/*
 * Lists the quizzes of one unit, with each quiz's display name and element type, and opens
 * QuizTitlePage on a tap. The course ID, name and code given to the constructor are the same for
 * every row and go into each launch intent along with the tapped element. QuizHolder and its
 * create factory are shared with PopularQuizAdapter, so both lists use the same row layout.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.QuizTitlePage;
import com.evdavia.main.models.CourseBookResponse;

import java.util.List;

/**
 * The quizzes of one unit; a tap opens the quiz's title page.
 */
public class QuizListAdapter extends RecyclerView.Adapter<QuizListAdapter.QuizHolder> {

    public Activity activity;
    public List<CourseBookResponse.Modules.Elements> quizzes;
    /**
     * Set once for the whole list; every tapped quiz is opened under this one course.
     */
    public String courseId, courseName, courseCode;

    public QuizListAdapter(Activity activity, List<CourseBookResponse.Modules.Elements> quizzes, String courseId,
                           String courseName, String courseCode) {
        this.activity = activity;
        this.quizzes = quizzes;
        this.courseId = courseId;
        this.courseName = courseName;
        this.courseCode = courseCode;
    }

    @Override
    public QuizHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return QuizHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(QuizHolder holder, int position) {
        final CourseBookResponse.Modules.Elements quiz = quizzes.get(position);
        holder.titleView.setText(quiz.getdisplayname());
        // The subtitle is the element's type as it comes from the course book, with no formatting.
        holder.subtitleView.setText(quiz.getElementtype());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QuizTitlePage.class);
                intent.putExtra("CourseID", courseId);
                intent.putExtra("CourseCode", courseCode);
                intent.putExtra("CourseName", courseName);
                // The element goes into the intent as an object extra, which requires the Elements
                // class to be Serializable or Parcelable.
                intent.putExtra("Element", quiz);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The quiz list must not be null.
        return quizzes.size();
    }

    /** A row of the quiz lists (units, a unit's quizzes, popular quizzes): title and subtitle. */
    public static class QuizHolder extends RecyclerView.ViewHolder {
        public TextView titleView, subtitleView;

        public QuizHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            subtitleView = (TextView) itemView.findViewById(R.id.item_subtitle);
        }

        /**
         * Used by both this adapter and PopularQuizAdapter in onCreateViewHolder, so a change to
         * layout_quiz_list_item or its two IDs affects both lists.
         */
        public static QuizHolder create(ViewGroup parent) {
            return new QuizHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_quiz_list_item, parent, false));
        }
    }
}
