// Stand-in for androidx FragmentPagerAdapter (not served): only the members this app calls.
// Each page is a fragment added into the ViewPager (its view becomes the page); a page that
// leaves the pager is detached and attached again when it comes back.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * With no setPrimaryItem here, pages never get the setMenuVisibility(false) and
 * setUserVisibleHint(false) calls that FragmentPagerAdapter gives every page but the current one.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        android.app.Fragment existing = fragmentManager.getFrameworkManager().findFragmentByTag(name);
        if (existing instanceof Fragment) {
            currentTransaction.attach((Fragment) existing);
            return existing;
        }
        Fragment fragment = getItem(position);
        currentTransaction.add(container.getId(), fragment, name);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
