/*
 * Fills an ArrayAdapter's rows from exam maps and wires each row's single button: getView decides
 * from the map's status whether the exam is a draft, labels the button with the matching constant,
 * and on click calls back into the hosting FacultyExamsForSection.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.FacultyExamsForSection;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.HashMap;
import java.util.List;

/**
 * The faculty's ungraded assessments of a section: title and dates, and one action per row — a
 * draft is released, any other exam opens its submissions.
 */
public class FacultyExamsAdapter extends ArrayAdapter<HashMap<String, String>> {

    public final int layout;

    public FacultyExamsAdapter(Context context, int layout, List<HashMap<String, String>> exams) {
        super(context, layout, exams);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final HashMap<String, String> exam = getItem(position);
        ((TextView) row.findViewById(R.id.exam_name)).setText(exam.get("name"));
        ((TextView) row.findViewById(R.id.exam_start_date)).setText(exam.get("startDate"));
        ((TextView) row.findViewById(R.id.exam_end_date)).setText(exam.get("endDate"));
        // Case is ignored; a missing status counts as not a draft, so that row offers its
        // submissions.
        final boolean draft = AppConstants.EXAM_STATUS_DRAFT.equalsIgnoreCase(exam.get("examStatus"));
        Button action = (Button) row.findViewById(R.id.exam_action);
        action.setText(draft ? AppConstants.RELEASE_EXAM : AppConstants.VIEW_SUBMISSIONS);
        // A new listener is set on every bind, so a recycled row's button always acts on the exam
        // it now shows; the final locals are what the listener captures.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context must be a FacultyExamsForSection, or this cast throws on
                // the first click.
                FacultyExamsForSection screen = (FacultyExamsForSection) getContext();
                if (draft) {
                    // maxattempts must hold an integer string; a missing or non-numeric value
                    // makes parseInt throw.
                    screen.releaseExam(exam.get("examId"), Integer.parseInt(exam.get("maxattempts")), screen);
                } else {
                    screen.openManageLearning(exam.get("examId"), screen);
                }
            }
        });
        return row;
    }
}
