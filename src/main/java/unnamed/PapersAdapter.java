/*
 * Lists semester labels and sends a tapped row's index back to the screen that hosts the list. The
 * adapter only knows two host types, SectionPageActivity and FinalResultActivity, and checks the
 * activity's type at tap time to pick which selectSemester to call. The index passed is the row
 * position, so the labels must be in the same order the host uses to look up semesters.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.FinalResultActivity;
import com.evdavia.main.activities.SectionPageActivity;

import java.util.List;

/**
 * The semester dropdown: one row per semester label. Tapping row n selects semester n on the host
 * screen (SectionPageActivity or FinalResultActivity); row 0 is "ALL COURSES".
 */
public class PapersAdapter extends RecyclerView.Adapter<PapersAdapter.SemesterViewHolder> {

    public Activity activity;
    /**
     * Row order is the semester index handed to the host, so the label at index n must describe
     * semester n as the host counts it.
     */
    public List<String> semesters;

    public PapersAdapter(Activity activity, List<String> semesters) {
        this.activity = activity;
        this.semesters = semesters;
    }

    @Override
    public SemesterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_semester_row, parent, false);
        return new SemesterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SemesterViewHolder holder, final int position) {
        // The position is captured when the row is bound, so a tap reports the index the row had
        // at that bind.
        holder.semesterText.setText(semesters.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosts of any other type get no call, so the tap does nothing there.
                if (activity instanceof SectionPageActivity) {
                    ((SectionPageActivity) activity).selectSemester(position);
                } else if (activity instanceof FinalResultActivity) {
                    ((FinalResultActivity) activity).selectSemester(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing instead of failing.
        return semesters == null ? 0 : semesters.size();
    }

    public static class SemesterViewHolder extends RecyclerView.ViewHolder {

        public TextView semesterText;

        public SemesterViewHolder(View itemView) {
            super(itemView);
            semesterText = (TextView) itemView.findViewById(R.id.tv_semester);
        }
    }
}
