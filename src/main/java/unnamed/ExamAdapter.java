/*
 * Shows one card per exam in a RecyclerView: onCreateViewHolder inflates the item layout and
 * ExamHolder looks up its five text views once, then onBindViewHolder fills them from the
 * MyExamData at that position. The adapter reads the caller's list on every bind, so the host must
 * call a notify method after changing it.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.MyExamData;

import java.util.List;

/**
 * The student's open exams: title and section, the exam window, attempts used of allowed and the
 * last score when there is one.
 */
public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ExamHolder> {

    public Activity activity;
    public List<MyExamData> exams;

    public ExamAdapter(Activity activity, List<MyExamData> exams) {
        this.activity = activity;
        this.exams = exams;
    }

    @Override
    public ExamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExamHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_exam_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ExamHolder holder, int position) {
        MyExamData exam = exams.get(position);
        holder.titleView.setText(exam.getExamTitle());
        holder.sectionView.setText(exam.getSectionName());
        // All three dates go into one view, one per line; a date the model leaves null shows as
        // the word "null".
        holder.datesView.setText("From " + exam.getStartDate() + "\nDue " + exam.getDueDate() + "\nCut-off " + exam.getCutOffDate());
        // With 1 attempt used of 3 allowed the view reads "Attempts: 1/3".
        holder.attemptsView.setText("Attempts: " + exam.getUserattempts() + "/" + exam.getMaxattempts());
        // A null score means no attempt yet; otherwise a score of 8 with a maximum of 10 reads
        // "Last score: 8/10", and with no maximum just "Last score: 8".
        holder.scoreView.setText(exam.getScore() == null ? "Not attempted yet"
                : "Last score: " + exam.getScore() + (exam.getMaxScore() == null ? "" : "/" + exam.getMaxScore()));
    }

    @Override
    public int getItemCount() {
        return exams.size();
    }

    public class ExamHolder extends RecyclerView.ViewHolder {
        public TextView titleView, sectionView, datesView, attemptsView, scoreView;

        public ExamHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.exam_title);
            sectionView = (TextView) itemView.findViewById(R.id.exam_section);
            datesView = (TextView) itemView.findViewById(R.id.exam_dates);
            attemptsView = (TextView) itemView.findViewById(R.id.exam_attempts);
            scoreView = (TextView) itemView.findViewById(R.id.exam_score);
        }
    }
}
