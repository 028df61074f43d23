/*
 * RecyclerView adapter that shows one row per course in the given list. Each row has start and end
 * dates, names, an optional logo and a tinted progress bar. onCreateViewHolder inflates a
 * CourseViewHolder for view type 0, and onBindViewHolder hands it to bindCourse, which fills every
 * field from the course at that position.
 */
package unnamed;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.BurgerMenu;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Activity activity;
    public List<CourseProfileResponse.Course> courses;

    public CourseAdapter(Activity activity, List<CourseProfileResponse.Course> courses) {
        this.activity = activity;
        this.courses = courses;
    }

    @Override
    public int getItemViewType(int position) {
        // only one view type is used
        boolean isCourse = courses.get(position) instanceof CourseProfileResponse.Course;
        // Must match the case 0 in onCreateViewHolder and onBindViewHolder; any other value would
        // leave onCreateViewHolder returning null.
        return 0;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * A null course at the position skips all binding, so a recycled holder keeps the text and
     * image from its earlier row.
     */
    public final void bindCourse(final CourseViewHolder holder, int position) {
        final CourseProfileResponse.Course course = courses.get(position);
        if (course != null) {
            final String startDate = SMUDEUtils.getFormattedDate(course.getStartdate());
            final String endDate = SMUDEUtils.getFormattedDate(course.getEnddate());

            holder.getStartDateText().setText("Start Date :" + startDate);
            holder.getEndDateText().setText("End Date :" + endDate);
            holder.getCourseNameText().setText(course.getCoursedisplayname());

            // A null or blank logo skips the load, leaving the image view with whatever it already
            // shows.
            if(course.getLogoFile()!=null && !course.getLogoFile().trim().isEmpty())
            {
                // Glide.with(activity) ties the load to the activity's lifecycle, so it is paused
                // or cleared along with it.
                DrawableRequestBuilder<String> builder = Glide.with(activity).load(course.getLogoFile());
                builder.centerCrop();
                builder.placeholder(R.drawable.openbook);
                builder.into(holder.getLogoView());
            }

            // The bar is only ever hidden here, never made visible again, so otherwise its
            // visibility comes from the layout or the holder's earlier binding.
            if(BurgerMenu.learningActivitiesPending)
                holder.getProgressBar().setVisibility(View.GONE);


            holder.getDisplayNameText().setText(course.getDisplayname());
            // Parse errors are caught: a non-numeric value sets neither the colour nor the bar
            // value. "45.5" sets the bar to 45.
            try {

                if (course.getProgress() != null) {
                    // SRC_IN tints the drawable's visible pixels with the chosen colour and keeps
                    // their alpha; the progress string is parsed once for the colour and again for
                    // the bar.
                    holder.getProgressBar().getProgressDrawable().setColorFilter(SMUDEUtils.getColorValueForPerformanceV2(0, Float.parseFloat(course.getProgress())), PorterDuff.Mode.SRC_IN);
                    holder.getProgressBar().setProgress((int) Float.parseFloat(course.getProgress()));
                }else{
                    // A null progress still resets the colour and sets the bar to 0, so a recycled
                    // holder does not show an earlier course's value.
                    holder.getProgressBar().getProgressDrawable().setColorFilter(SMUDEUtils.getColorValueForPerformanceV2(0,0), PorterDuff.Mode.SRC_IN);
                    holder.getProgressBar().setProgress(0);
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                // The cast holds because onCreateViewHolder builds a CourseViewHolder for type 0,
                // the only type getItemViewType returns.
                CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
                bindCourse(courseViewHolder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                // attachToRoot is false because RecyclerView adds the row itself; parent is passed
                // only so the layout params are resolved.
                View v1 = inflater.inflate(R.layout.feed_element_item, parent, false);
                viewHolder = new CourseViewHolder(v1);
                break;
        }
        return viewHolder;
    }


}
