/*
 * Supplies one ElementPageFragment per course topic to a pager, so the page count is the topic
 * list's size. Each page is built afresh in getItem and given its topic, the shared course id and
 * a topic number.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdavia.main.models.CourseBookResponse;

import java.util.List;

public class CourseBookPagerAdapter extends FragmentPagerAdapter {
    public List<CourseBookResponse.Modules.CourseTopics> topics;
    public String courseId = null;

    public CourseBookPagerAdapter(FragmentManager fm, List<CourseBookResponse.Modules.CourseTopics> topics, String courseId) {
        super(fm);
        this.topics = topics;
        this.courseId = courseId;
    }


    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        return topics.size();
    }

    /**
     * Position maps straight to the list index, and the topic number is one-based: position 0
     * becomes topic 1.
     */
    @Override
    public Fragment getItem(int position) {
        CourseBookResponse.Modules.CourseTopics tab = topics.get(position);
        ElementPageFragment pageFragment = new ElementPageFragment();
        pageFragment.setCourseTopic(tab);
        pageFragment.setModuleId(courseId);
        pageFragment.setTopicNumber(position + 1);
        return pageFragment;
    }
}
