/*
 * Supplies the two tabs of the quiz screen by position: index 0 is a new QuizSectionFragment, kept
 * in sectionFragment, and every other index is a new PopularQuizFragment. The number of pages
 * comes from the constructor.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of the quiz screen: the courses tab (QuizSectionFragment) first, the popular
 * quizzes tab (PopularQuizFragment) second. The courses tab is kept so that a failed course book
 * load can be reported to it.
 */
public class QuizPagerAdapter extends FragmentPagerAdapter {

    public int pageCount;
    /**
     * Set only when the pager asks for page 0 through getItem, so it stays null until then.
     */
    public QuizSectionFragment sectionFragment;

    public QuizPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            sectionFragment = new QuizSectionFragment();
            return sectionFragment;
        }
        return new PopularQuizFragment();
    }

    @Override
    public int getCount() {
        // Any count above 2 adds more PopularQuizFragment pages, because getItem treats every
        // index other than 0 the same way.
        return pageCount;
    }
}
