/*
 * Binds CourseProfileResponse subjects to RecyclerView rows. Each holder finds its four text views
 * once, and binding fills them from one subject, joining both mark pairs into a single line.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.CourseProfileResponse;

import java.util.List;

/**
 * A semester's subjects in the final results: name, internal (IA) and exam (UE) marks, total and
 * pass status.
 */
public class SubjectsAdapter extends RecyclerView.Adapter<SubjectsAdapter.SubjectHolder> {

    public Activity activity;
    /**
     * Held by reference; the size and the items are read live on every call.
     */
    public List<CourseProfileResponse.ResultData.Semesters.Subjects> subjects;

    public SubjectsAdapter(Activity activity, List<CourseProfileResponse.ResultData.Semesters.Subjects> subjects) {
        this.activity = activity;
        this.subjects = subjects;
    }

    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_final_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SubjectHolder holder, int position) {
        CourseProfileResponse.ResultData.Semesters.Subjects subject = subjects.get(position);
        holder.nameView.setText(subject.getName());
        // Example: IA marks 30 with status Pass and UE marks 45 with status Pass give "IA 30
        // (Pass)   UE 45 (Pass)". A null value from a getter appears as "null" through string
        // concatenation.
        holder.marksView.setText("IA " + subject.getIAMarks() + " (" + subject.getIAStatus() + ")   UE " + subject.getUEMarks()
                + " (" + subject.getUEStatus() + ")");
        // The total and the status are shown exactly as returned, with no formatting.
        holder.totalView.setText(subject.getTotalMarks());
        holder.statusView.setText(subject.getTotalStatus());
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    /**
     * The lookups run once per inflated row and are kept when RecyclerView reuses the holder.
     */
    public class SubjectHolder extends RecyclerView.ViewHolder {
        public TextView nameView, marksView, totalView, statusView;

        public SubjectHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.subject_name);
            marksView = (TextView) itemView.findViewById(R.id.subject_marks);
            totalView = (TextView) itemView.findViewById(R.id.subject_total);
            statusView = (TextView) itemView.findViewById(R.id.subject_status);
        }
    }
}
