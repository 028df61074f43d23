/*
 * ArrayAdapter over mixed rows that fills one layout's four text fields, taking the values either
 * from a Student's fields or from a string map. The list is cast to List<Object> so both kinds can
 * share one adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.Student;

import java.util.HashMap;
import java.util.List;

/**
 * The rows of an assessment's submitted / not-submitted lists: serial number, name, roll number
 * and (for submissions) the score. Rows come as Student models or as maps with the keys SLno,
 * personName1 and personRollNo1.
 */
public class StudentListAdapter extends ArrayAdapter<Object> {

    @SuppressWarnings("unchecked")
    public StudentListAdapter(Activity activity, List<?> rows) {
        // The cast is unchecked: any item that is not a Student must be a HashMap<String, String>,
        // or getView fails with a ClassCastException.
        super(activity, R.layout.list_item_student, (List<Object>) rows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when one is given; all four fields are set on every call, so no
        // values from the row's previous use remain.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_item_student, parent, false);
        Object item = getItem(position);
        String slno;
        String name;
        String rollNo;
        // Map rows carry no score, so for them the score field is cleared to "".
        String score = "";
        // Both branches set slno, name and rollNo before the views are filled. Only the name is
        // trimmed, and a null name leaves its field empty.
        if (item instanceof Student) {
            Student student = (Student) item;
            slno = student.slno;
            name = student.name;
            rollNo = student.roll_no;
            score = student.score;
        } else {
            @SuppressWarnings("unchecked")
            HashMap<String, String> map = (HashMap<String, String>) item;
            slno = map.get("SLno");
            name = map.get("personName1");
            rollNo = map.get("personRollNo1");
        }
        ((TextView) row.findViewById(R.id.student_slno)).setText(slno);
        ((TextView) row.findViewById(R.id.student_name)).setText(name != null ? name.trim() : null);
        ((TextView) row.findViewById(R.id.student_roll_no)).setText(rollNo);
        ((TextView) row.findViewById(R.id.student_score)).setText(score);
        return row;
    }
}
