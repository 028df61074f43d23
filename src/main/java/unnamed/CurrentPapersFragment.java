/*
 * Lists cached courses in a RecyclerView, filtered by term name. It registers itself in onAttach
 * as the host's SemesterListener so it hears dropdown changes. initViews loads the semester map
 * for the host's program and shows every paper. Later selections call showPapers with the picked
 * label, or with null for the dropdown's first entry. A tap writes the course's name, code,
 * community id, progress and performance to shared preferences, then the host opens either the
 * discussion topics or the module list. currentSemester carries the active filter from showPapers
 * to openPaper.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.DiscussionSectionsActivity;
import com.evdavia.main.activities.DiscussionTopicsListPage;
import com.evdavia.main.activities.SectionPageActivity;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseFragment;

/**
 * Page 0 of the Learn screen: the papers (courses) of the program cached from the course profile,
 * filtered by the semester picked in the dropdown. Tapping a paper selects it (its name, code,
 * progress and performance go to the preferences the module list reads) and opens its modules,
 * or its discussion topics when the host is in discussion mode.
 */
public class CurrentPapersFragment extends BaseFragment implements SemesterListener {

    /**
     * Kept from onAttach because every cache lookup, preference write and intent here uses it as
     * the Context.
     */
    public Activity activity;
    public TextView statusText;
    public RecyclerView papersList;
    /** The semester label picked last; null while every paper is shown. */
    public String currentSemester;

    /**
     * Registration depends on the host type. Any other host never reports semester changes, so the
     * list keeps whatever showPapers last built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof SectionPageActivity) {
            ((SectionPageActivity) activity).setCurrentSemesterListener(this);
        } else if (activity instanceof DiscussionSectionsActivity) {
            ((DiscussionSectionsActivity) activity).semesterListener = this;
        }
    }

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_currentpapers, container, false);
    }

    @Override
    public void getViewReferences(View rootView) {
        statusText = getTextView(rootView, R.id.tv_status_current);
        papersList = getRecyclerView(rootView, R.id.rv_current_papers);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        papersList.setLayoutManager(new LinearLayoutManager(activity));
        // Semester n of the dropdown is term name n of the cached courses, numbered in the same
        // order as the dropdown's rows.
        CourseCacheDatabase.getInstance(activity).loadSemesterMap(
                activity instanceof SectionPageActivity ? ((SectionPageActivity) activity).programId : "");
        // The first load shows every paper whatever the dropdown holds. The semester map just
        // loaded uses SectionPageActivity's programId; any other host passes an empty string.
        showPapers(null);
    }

    @Override
    public void onSemesterSelected(String semester) {
        // Entry 0 of the semester map acts as "show all". Picking it, or sending null, leads to
        // showPapers(null): currentSemester becomes null and every cached course is listed. The
        // comparison ignores case.
        if (semester == null || semester.equalsIgnoreCase(SMUDEUtils.msmSemesterMap.get(0))) {
            showPapers(null);
        } else {
            showPapers(semester);
        }
    }

    /** Lists the cached papers of the given term, or all of them for null. */
    public void showPapers(String semester) {
        // Recorded before the view check below, so openPaper passes the right term to the module
        // list even if this call returns early.
        currentSemester = semester;
        List<CourseProfileResponse.Course> papers = new ArrayList<>();
        // Scans the whole cache on each call. With semester "Semester 2", a course whose term name
        // is "SEMESTER 2" is kept. A course with a null term name is only kept when the filter is
        // null.
        for (CourseProfileResponse.Course course : CourseCacheDatabase.getInstance(activity).getCourseProfiles()) {
            if (semester == null || semester.equalsIgnoreCase(course.getTermname())) {
                papers.add(course);
            }
        }
        // Guards calls that arrive before getViewReferences has run. The filter is still saved
        // above.
        if (papersList == null) {
            return;
        }
        // A new adapter on each call replaces the previous rows entirely.
        papersList.setAdapter(new PaperAdapter(papers));
        if (papers.isEmpty()) {
            statusText.setText("No Courses to display!");
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    public void openPaper(CourseProfileResponse.Course course) {
        String communityId = course.getFk_communityid();
        // Written before navigating, so these preferences already describe this paper when the
        // next screen starts.
        SharedPreferencesUtil.savePreferences(activity, "CommunityName", course.getCoursename());
        SharedPreferencesUtil.savePreferences(activity, "CommunityCode", course.getSascourseid());
        SharedPreferencesUtil.savePreferences(activity, "CommunityID", communityId);
        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SASCOURSEID, course.getSascourseid());
        // A null progress or performance is stored as "0", so neither preference is ever written
        // as null.
        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_PROGRESS,
                course.getProgress() != null ? course.getProgress() : "0");
        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_PERFORMANCE,
                course.getPerformance() != null ? course.getPerformance() : "0");
        // Only SectionPageActivity chooses between discussion topics and modules. Every other host
        // opens DiscussionTopicsListPage, passing the community id as bundle_section_id.
        if (activity instanceof SectionPageActivity) {
            SectionPageActivity sectionPage = (SectionPageActivity) activity;
            if (sectionPage.isDiscussionMode()) {
                sectionPage.openDiscussionTopics(communityId);
            } else {
                sectionPage.openModuleList(communityId, currentSemester);
            }
        } else {
            Intent intent = new Intent(activity, DiscussionTopicsListPage.class);
            intent.putExtra("bundle_section_id", communityId);
            startActivity(intent);
        }
    }

    /** One row per paper: its name, code and progress. */
    public class PaperAdapter extends RecyclerView.Adapter<PaperAdapter.PaperViewHolder> {

        public List<CourseProfileResponse.Course> papers;

        public PaperAdapter(List<CourseProfileResponse.Course> papers) {
            this.papers = papers;
        }

        @Override
        public PaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PaperViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_current_paper_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PaperViewHolder holder, int position) {
            final CourseProfileResponse.Course course = papers.get(position);
            holder.nameText.setText(course.getCoursename());
            holder.codeText.setText(course.getSascourseid());
            // Same null-to-"0" rule as openPaper, so a course without progress shows "0%".
            holder.progressText.setText((course.getProgress() != null ? course.getProgress() : "0") + "%");
            // The listener holds this row's course, so a tap opens the course that was bound at
            // this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPaper(course);
                }
            });
        }

        @Override
        public int getItemCount() {
            return papers.size();
        }

        public class PaperViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;
            public TextView codeText;
            public TextView progressText;

            public PaperViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_paper_name);
                codeText = (TextView) itemView.findViewById(R.id.tv_paper_code);
                progressText = (TextView) itemView.findViewById(R.id.tv_paper_progress);
            }
        }
    }
}
