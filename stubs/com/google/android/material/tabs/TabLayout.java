// Stand-in for material TabLayout (not served): only the members this app calls.
// A horizontal row of tab labels. Tapping a tab selects it and tells the selection listeners;
// setupWithViewPager builds the tabs from the pager adapter's page titles and keeps tab and page
// selection in step both ways.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout here, so tabs never scroll, whereas the material TabLayout is a
 * HorizontalScrollView with a scrollable mode.
 */
public class TabLayout extends LinearLayout {

    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private int tabGravity = GRAVITY_FILL;
    private OnTabSelectedListener selectedListener;
    private final List<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    /**
     * Always a white 2dp bar under the selected tab; the material class takes the indicator's
     * colour and height from its attributes.
     */
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private OnTabSelectedListener pagerTabListener;
    private final DataSetObserver pagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            tabsFromPager();
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(0xFFFFFFFF);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setAllCaps(true);
        view.setClickable(true);
        final Tab clicked = tab;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.select();
            }
        });
        tab.view = view;
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, tabLayoutParams());
        if (setSelected) {
            tab.select();
        }
    }

    private LayoutParams tabLayoutParams() {
        return tabGravity == GRAVITY_FILL
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void removeAllTabs() {
        removeAllViews();
        tabs.clear();
        selectedTab = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void setTabGravity(int gravity) {
        tabGravity = gravity;
        setGravity(gravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY);
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabLayoutParams());
        }
    }

    /** Replaces the listener given by an earlier call to this method. */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        if (selectedListener != null) {
            selectedListeners.remove(selectedListener);
        }
        selectedListener = listener;
        if (listener != null) {
            selectedListeners.add(listener);
        }
    }

    void selectTab(Tab tab) {
        Tab previous = selectedTab;
        if (previous == tab) {
            for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        for (Tab each : tabs) {
            boolean selected = each == tab;
            each.view.setSelected(selected);
            each.view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
        if (previous != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
                listener.onTabUnselected(previous);
            }
        }
        if (tab != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
                listener.onTabSelected(tab);
            }
        }
    }

    public void setupWithViewPager(ViewPager pager) {
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(pagerObserver);
        }
        if (pagerTabListener != null) {
            selectedListeners.remove(pagerTabListener);
            pagerTabListener = null;
        }
        viewPager = pager;
        pagerAdapter = null;
        if (pager == null) {
            return;
        }
        // Unlike the material class, a later call does not remove this listener from the earlier
        // pager, and a pager whose adapter is swapped afterwards does not rebuild the tabs here.
        pager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        pagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        selectedListeners.add(pagerTabListener);
        pagerAdapter = pager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(pagerObserver);
        }
        tabsFromPager();
    }

    private void tabsFromPager() {
        removeAllTabs();
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Tab tab = newTab();
            tab.setText(pagerAdapter.getPageTitle(i));
            addTab(tab, false);
        }
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            current.select();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedTab != null && selectedTab.view.getWidth() > 0) {
            float height = 2 * getResources().getDisplayMetrics().density;
            TextView view = selectedTab.view;
            canvas.drawRect(view.getLeft(), getHeight() - height, view.getRight(), getHeight(), indicatorPaint);
        }
    }

    public static class Tab {

        TabLayout parent;
        TextView view;
        int position = -1;

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent != null) {
                parent.selectTab(this);
            }
        }
    }

    public interface OnTabSelectedListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** Selects the tab of the page the pager moved to. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        /**
         * Empty here, so the indicator jumps on selection instead of following the swipe as it
         * does in the material class.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (tabLayout.getSelectedTabPosition() != position) {
                Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
