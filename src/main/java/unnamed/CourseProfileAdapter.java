/*
 * Binds course profile entries into quiz-section list rows, showing dates, id, title, a progress
 * colour and bar, and a logo, then wires a row click that hands control back to the owning
 * QuizSectionFragment. The fragment supplies the context for toasts, image loading and network
 * checks, and receives openCourse or showNoUnitsMessage. A click goes ahead only when the network
 * is up and the course cache reports records for the course's community id.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.List;

/**
 * The list is held by reference and read by position, so the count and each binding follow
 * whatever the list holds at that moment.
 */
public class CourseProfileAdapter extends RecyclerView.Adapter<CourseProfileAdapter.CourseViewHolder> {
    public List<CourseProfileResponse.Course> courses;
    public QuizSectionFragment fragment;
    public CourseProfileAdapter(QuizSectionFragment fragment, List<CourseProfileResponse.Course> courses) {
        this.courses = courses;
        this.fragment = fragment;
    }



    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Every binding step sits in one try block, so the first failure stops the rest: a bad
     * progress value leaves that row's bar and logo untouched and shows a toast instead.
     */
    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        String startDate = "", endDate = "";
        try {

            // Both dates must be present; if either is null, both date texts are cleared.
            if (courses.get(position).getStartdate() != null && courses.get(position).getEnddate() != null) {
                startDate = SMUDEUtils.getFormattedDate(courses.get(position).getStartdate());
                endDate = SMUDEUtils.getFormattedDate(courses.get(position).getEnddate());
                holder.startDateText.setText("Start Date :" + startDate);
                holder.endDateText.setText("End Date :" + endDate);

            } else {
                holder.startDateText.setText("");
                holder.endDateText.setText("");
            }
            holder.moduleIdText.setText(courses.get(position).getSascourseid());

            holder.titleText.setText(courses.get(position).getCoursename());
            // The progress string is parsed as a float for both the colour and the bar. A null or
            // non-numeric value fails the parse, so the exception goes to the catch below.
            holder.progressBar.getProgressDrawable().setColorFilter(
                    SMUDEUtils.getColorValueForPerformanceV2(0.0f, Float.parseFloat(courses.get(position).getProgress())), PorterDuff.Mode.SRC_IN);
            // The cast truncates toward zero, so a progress of "42.7" sets the bar to 42.
            holder.progressBar.setProgress((int) Float.parseFloat(courses.get(position).getProgress()));
            // The logo is fetched only when the file value is non-null and not blank; Picasso
            // shows the openbook drawable until the image arrives.
            if (courses.get(position).getLogoFile() != null && !courses.get(position).getLogoFile().trim().isEmpty()) {
                Picasso.with(fragment.getActivity()).load(courses.get(position).getLogoFile())
                        .placeholder(R.drawable.openbook)
                        .into(holder.logoView);
            }

        } catch (Exception e) {
            Toast.makeText(fragment.getActivity(), "Oops Something went wrong please try again after sometime!!", Toast.LENGTH_LONG).show();
            SMUDEUtils.printStack(e);
        }
        // The listener is set outside the try, so rows still respond to clicks after a binding
        // failure; it uses the position given at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Logging comes before the network check, so the click is logged even when it
                    // goes no further.
                    if (AppConfig.logEvents) {
                        SMUDEUtils.myEventForLearn(fragment.getActivity(), ApiConstants.EVENT_NAME_QUIZ, courses.get(position).getFk_communityid(), "courseProfileClickAction");

                    }

                    if (!SMUDEUtils.isNetworkAvailable(fragment.getActivity())) {

                        SMUDEUtils.showSnackbar(view, SMUDEApp.getInstance().getString(R.string.no_network_dialog_title), SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
                        return;
                    }


                    // The course opens only when hasAnyRecord reports true for its community id;
                    // otherwise the fragment shows its no-units message.
                    if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasAnyRecord(courses.get(position).getFk_communityid())) {

                        fragment.openCourse(position);
                    } else {
                        fragment.showNoUnitsMessage();
                    }
                } catch (Exception e) {
                    Toast.makeText(fragment.getActivity(), "Oops Something went wrong please try again after sometime!!", Toast.LENGTH_LONG).show();
                    SMUDEUtils.printStack(e);
                }
            }
        });
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int m) {
        // The row is inflated with attachToRoot false, since the RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_quiz_tab_section_item, parent, false);
        return new CourseViewHolder(view);
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView titleText;
        public ImageView logoView;
        public TextView moduleIdText;
        public TextView startDateText;
        public TextView endDateText;
        public ProgressBar progressBar;

        /**
         * Looks up the row's views once so binding can reuse them; itemView here is a field of
         * this class that hides the base class field.
         */
        public CourseViewHolder(View view) {
            super(view);
            this.itemView = view;
            moduleIdText = view.findViewById(R.id.tv_module_id);
            titleText = view.findViewById(R.id.tv_title);
            progressBar = view.findViewById(R.id.cp_progress);
            logoView = view.findViewById(R.id.elementImg);
            startDateText = view.findViewById(R.id.courseStartDateTV);
            endDateText = view.findViewById(R.id.courseEndDate);

        }
    }
}
