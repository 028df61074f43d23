/*
 * A singleton dialog whose data comes in two steps. setData parses a raw JSON reply into the
 * students list, and onCreateView then binds one row per entry. Every edit and the Submit tap go
 * straight to the hosting FacultyHomeScreen, which must be the activity showing the dialog. The
 * dialog keeps no remarks of its own beyond what it read from the reply.
 */
package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.FacultyHomeScreen;
import com.evdavia.main.models.FacultyData;
import com.evdavia.main.models.StudentResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The faculty's remarks dialog: one row per absent student of the last student-list reply, with a
 * remarks field. Edits go to the host screen's list (updateRemark); Submit posts them there.
 */
public class CommentDialogFragment extends DialogFragment {

    /**
     * A static field holds the one instance for the life of the process, so data set on it stays
     * until the next setData.
     */
    private static CommentDialogFragment instance;

    public List<FacultyData> students = new ArrayList<>();

    public static CommentDialogFragment getInstance() {
        if (instance == null) {
            instance = new CommentDialogFragment();
        }
        return instance;
    }

    /** Takes the raw student-list reply; a reply without students leaves the list empty. */
    public void setData(String rawJson) {
        // The list is reset before parsing, so rows from an earlier reply never survive a reply
        // that fails or has no students.
        students = new ArrayList<>();
        try {
            // Gson returns null for null input. A reply such as {} parses to a response whose
            // facultydata is null. In both cases students stays the empty list set above.
            StudentResponse response = new Gson().fromJson(rawJson, StudentResponse.class);
            if (response != null && response.getFacultydata() != null) {
                students = response.getFacultydata();
            }
        } catch (RuntimeException e) {
            // RuntimeException also covers Gson's JsonSyntaxException, so malformed text yields an
            // empty dialog instead of a crash.
            students = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comments, container, false);
        // The cast fails with ClassCastException if any other activity shows this dialog. The host
        // is captured once and used by every row and by Submit.
        final FacultyHomeScreen host = (FacultyHomeScreen) getActivity();
        ListView list = (ListView) view.findViewById(R.id.comment_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The adapter reads the students field on every call, so it follows whichever list
                // setData last assigned.
                return students.size();
            }

            @Override
            public Object getItem(int position) {
                return students.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are always inflated fresh. That gives each EditText exactly one watcher;
                // reusing convertView would add another watcher to a recycled field on each bind.
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
                FacultyData student = students.get(position);
                ((TextView) row.findViewById(R.id.comment_student)).setText(
                        student.getDisplayname() != null ? student.getDisplayname() : student.getName());
                EditText remarks = (EditText) row.findViewById(R.id.comment_remarks);
                // The text is set before the watcher is attached, so filling in the saved remark
                // does not call updateRemark.
                remarks.setText(student.getRemarks());
                remarks.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only the row position is passed, so the host's own list must hold the
                        // students in the same order as this one. Every keystroke sends the whole
                        // current text.
                        host.updateRemark(s.toString(), position);
                    }
                });
                return row;
            }
        });
        Button submit = (Button) view.findViewById(R.id.comment_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.submitComments();
            }
        });
        return view;
    }
}
