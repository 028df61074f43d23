/*
 * Fills a list row from one map by walking KEYS and VIEW_IDS side by side, so the view at index i
 * shows the value stored under the key at index i.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavia.imamanipal.R;

import java.util.HashMap;
import java.util.List;

/**
 * A ListView adapter over rows held as maps (the faculty's submissions list): serial number,
 * student name, roll number, submission date and score, each shown when its key is present.
 */
public class HashMapListAdapter extends BaseAdapter {

    public static final String[] KEYS = {"SLno", "personName", "personRollNo", "personExamSubmissionDate",
            "personExamScore", "maxScore"};
    /**
     * Must keep the same order and length as KEYS; a shorter array makes getView throw, and a
     * reordered one puts values in the wrong views.
     */
    public static final int[] VIEW_IDS = {R.id.row_slno, R.id.row_name, R.id.row_roll_number, R.id.row_submission_date,
            R.id.row_score, R.id.row_max_score};

    public Activity activity;
    public List<HashMap<String, String>> rows;

    public HashMapListAdapter(Activity activity, List<HashMap<String, String>> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.layout_submission_row, parent, false);
        HashMap<String, String> row = rows.get(position);
        for (int i = 0; i < KEYS.length; i++) {
            TextView textView = (TextView) view.findViewById(VIEW_IDS[i]);
            String value = row.get(KEYS[i]);
            // Only a missing key hides the view; an empty string keeps it visible but blank.
            // Visibility is set on every call, so a recycled row does not keep an earlier row's
            // hidden views.
            textView.setVisibility(value == null ? View.GONE : View.VISIBLE);
            textView.setText(value);
        }
        return view;
    }
}
