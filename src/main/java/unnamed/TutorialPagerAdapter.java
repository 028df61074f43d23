/*
 * Supplies TutorialActivity's pager with a fixed number of pages, each a TutorialPage fragment
 * created with its page number in its arguments. The fragment picks its title and text from that
 * number when its view is built. Because the number lives in the arguments, the page keeps its
 * texts when the fragment is recreated.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdavia.imamanipal.R;

/**
 * The tutorial's two pages (TutorialActivity's pager; its indicators know pages 0 and 1).
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

    /**
     * TutorialPage only tells page 0 apart from the rest, so a third page would repeat the second
     * page's texts.
     */
    public static final int PAGE_COUNT = 2;

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; FragmentPagerAdapter asks for one only when it holds
        // no fragment for the position.
        return TutorialPage.newInstance(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /** One tutorial page: its title and text by page number. */
    public static class TutorialPage extends Fragment {

        public static final String ARG_PAGE = "page";

        public static TutorialPage newInstance(int page) {
            TutorialPage fragment = new TutorialPage();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.tutorial_page, container, false);
            // Missing arguments fall back to page 0.
            int page = getArguments() != null ? getArguments().getInt(ARG_PAGE) : 0;
            ((TextView) root.findViewById(R.id.tv_tutorial_title)).setText(
                    page == 0 ? R.string.signin_tutorial_title_1 : R.string.signin_tutorial_title_2);
            ((TextView) root.findViewById(R.id.tv_tutorial_text)).setText(
                    page == 0 ? R.string.signin_tutorial_text_1 : R.string.signin_tutorial_text_2);
            return root;
        }
    }
}
