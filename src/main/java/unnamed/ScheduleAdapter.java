/*
 * Shows a list of ScheduleViewModelClass items in a RecyclerView, one inflated
 * layout_schedule_item row per entry. Each holder looks up its three text views once, so binding
 * only copies the title, section name and due date into them.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.ScheduleViewModelClass;

import java.util.List;

/**
 * A tournament's quizzes: title, section and the date and time they are due.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleHolder> {

    public Activity activity;
    /**
     * The list given to the constructor is held as is and read on every bind and count; changes to
     * it show only after the adapter is notified.
     */
    public List<ScheduleViewModelClass> schedules;

    public ScheduleAdapter(Activity activity, List<ScheduleViewModelClass> schedules) {
        this.activity = activity;
        this.schedules = schedules;
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScheduleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_schedule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ScheduleHolder holder, int position) {
        // position indexes straight into schedules, so it must stay below getItemCount; that holds
        // only while the list is not changed without a notification.
        ScheduleViewModelClass schedule = schedules.get(position);
        holder.titleView.setText(schedule.getTitle());
        holder.sectionView.setText(schedule.getSectionName());
        holder.dueView.setText(schedule.getDueDate());
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    /**
     * The lookups run once per inflated row, and RecyclerView then reuses the holder for other
     * positions with only onBindViewHolder called again.
     */
    public class ScheduleHolder extends RecyclerView.ViewHolder {
        public TextView titleView, sectionView, dueView;

        public ScheduleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.schedule_title);
            sectionView = (TextView) itemView.findViewById(R.id.schedule_section);
            dueView = (TextView) itemView.findViewById(R.id.schedule_due);
        }
    }
}
