/*
 * Holds the six views of one course row. Each view is looked up by id once, when the holder is
 * built, so binding code does not search the layout again. The getters return those same
 * references.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;

/**
 * One row of CourseAdapter (layout feed_element_item): dates, names, logo and progress bar.
 */
public class CourseViewHolder extends RecyclerView.ViewHolder {

    public final TextView startDateText;
    public final TextView endDateText;
    public final TextView courseNameText;
    public final TextView displayNameText;
    public final ImageView logoView;
    public final ProgressBar progressBar;

    /**
     * The casts assume the inflated layout has these ids with these widget types. A missing id
     * leaves the field null. A view of another type throws ClassCastException here, not later at
     * bind time.
     */
    public CourseViewHolder(View itemView) {
        super(itemView);
        startDateText = (TextView) itemView.findViewById(R.id.tv_start_date);
        endDateText = (TextView) itemView.findViewById(R.id.tv_end_date);
        courseNameText = (TextView) itemView.findViewById(R.id.tv_course_name);
        displayNameText = (TextView) itemView.findViewById(R.id.tv_display_name);
        logoView = (ImageView) itemView.findViewById(R.id.iv_course_logo);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_course_progress);
    }

    public TextView getStartDateText() {
        return startDateText;
    }

    public TextView getEndDateText() {
        return endDateText;
    }

    public TextView getCourseNameText() {
        return courseNameText;
    }

    public TextView getDisplayNameText() {
        return displayNameText;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
