/*
 * Supplies a ViewPager's pages: pageCount pages, where position 1 is the shared pending-papers
 * fragment and every other position gets a new current-papers fragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdavia.main.activities.SectionPageActivity;

/**
 * The pages of the Learn screen: page 0 the current papers; with type 2 also page 1, the pending
 * papers (type 1 is the current papers alone).
 */
public class SectionPagerAdapter extends FragmentPagerAdapter {

    public int pageCount;

    /**
     * The activity is not kept; only pageCount is. With 1 only position 0 is requested, and with 2
     * position 1 returns PendingPapersFragment.getInstance().
     */
    public SectionPagerAdapter(SectionPageActivity activity, FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return PendingPapersFragment.getInstance();
        }
        return new CurrentPapersFragment();
    }
}
