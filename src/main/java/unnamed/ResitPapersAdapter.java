/*
 * Lists resit papers with title, semester and price, each with a checkbox. Ticking or unticking
 * changes three things in order: the course's in-memory selected flag, its stored flag in
 * CourseCacheDatabase, and the totals in the PendingPapersFragment instance. The in-memory flag is
 * what later binds use to restore the box, so scrolled-away rows come back in the state the
 * student left them.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.ResitPapersResponseModelV2;

import java.util.List;

/**
 * The papers a student may resit, each with its semester and fee; ticking one stores the choice
 * and updates the pending-papers totals.
 */
public class ResitPapersAdapter extends RecyclerView.Adapter<ResitPapersAdapter.PaperHolder> {

    public final Activity activity;
    public final List<ResitPapersResponseModelV2.Data.Course> courses;

    public ResitPapersAdapter(Activity activity, List<ResitPapersResponseModelV2.Data.Course> courses) {
        this.activity = activity;
        this.courses = courses;
    }

    @Override
    public PaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaperHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resit_paper, parent, false));
    }

    @Override
    public void onBindViewHolder(PaperHolder holder, int position) {
        final ResitPapersResponseModelV2.Data.Course course = courses.get(position);
        holder.title.setText(course.getTitle());
        holder.semester.setText(course.getSemester_name());
        // For a price of 500 the text is the rupee_symbol string, a space, then 500.
        holder.price.setText(activity.getString(R.string.rupee_symbol) + " " + course.getPrice());
        // The old listener is removed before setChecked because a reused holder still has the
        // listener for the course it showed before; without this, restoring the box here would
        // store that change against the previous course and update the totals with it.
        holder.select.setOnCheckedChangeListener(null);
        holder.select.setChecked(course.getSelected());
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The model is updated first so a rebind during the calls that follow shows the
                // new state.
                course.selected = checked;
                CourseCacheDatabase.getInstance(activity).saveResitCourseFlag(course, checked);
                // The fragment is told about every tap, one at a time, so its totals go up or down
                // by this course's price with each change.
                PendingPapersFragment.getInstance().onCourseToggled(course, checked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public static class PaperHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView semester;
        public final TextView price;
        public final CheckBox select;

        public PaperHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_resit_title);
            semester = (TextView) itemView.findViewById(R.id.tv_resit_semester);
            price = (TextView) itemView.findViewById(R.id.tv_resit_price);
            select = (CheckBox) itemView.findViewById(R.id.chk_resit_select);
        }
    }
}
