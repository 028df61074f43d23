// Stand-in for androidx ViewPager (not served): only the members this app calls.
// A ViewGroup that shows its adapter's current page (the pages next to it are kept instantiated,
// as ViewPager's default offscreen limit of 1 does), switches pages on setCurrentItem or a
// horizontal swipe, tells its OnPageChangeListeners, and refreshes on the adapter's
// notifyDataSetChanged.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private static final int OFFSCREEN_PAGE_LIMIT = 1;

    private PagerAdapter adapter;
    private int currentItem;
    private final List<Page> pages = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX, downY;
    private boolean dragging;

    private static final class Page {
        int position;
        Object object;

        Page(int position, Object object) {
            this.position = position;
            this.object = object;
        }
    }

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (Page page : pages) {
                this.adapter.destroyItem(this, page.position, page.object);
            }
            this.adapter.finishUpdate(this);
            pages.clear();
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        // The page switches at once with no animation, and onPageScrolled fires once with zero
        // offset even when the page is unchanged; the library smooth-scrolls once laid out,
        // reports offsets as it moves, and does nothing for the same page.
        populate();
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Instantiates the current page and its neighbours, destroys the others, shows the current one. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int first = Math.max(0, currentItem - OFFSCREEN_PAGE_LIMIT);
        int last = Math.min(count - 1, currentItem + OFFSCREEN_PAGE_LIMIT);
        adapter.startUpdate(this);
        for (int i = pages.size() - 1; i >= 0; i--) {
            Page page = pages.get(i);
            if (page.position < first || page.position > last) {
                adapter.destroyItem(this, page.position, page.object);
                pages.remove(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (pageAt(position) == null) {
                pages.add(new Page(position, adapter.instantiateItem(this, position)));
            }
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            showIfCurrent(getChildAt(i));
        }
        requestLayout();
        invalidate();
    }

    private Page pageAt(int position) {
        for (Page page : pages) {
            if (page.position == position) {
                return page;
            }
        }
        return null;
    }

    private void dataSetChanged() {
        int count = adapter.getCount();
        adapter.startUpdate(this);
        for (int i = pages.size() - 1; i >= 0; i--) {
            Page page = pages.get(i);
            int newPosition = adapter.getItemPosition(page.object);
            if (newPosition == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, page.position, page.object);
                pages.remove(i);
            } else if (newPosition != PagerAdapter.POSITION_UNCHANGED) {
                page.position = newPosition;
            }
        }
        adapter.finishUpdate(this);
        int previous = currentItem;
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        populate();
        if (previous != currentItem) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(currentItem);
            }
        }
    }

    /**
     * Every page but the current one is made GONE and all are laid out at one place, so neighbours
     * exist but are never drawn; the library lays pages side by side, scrolls between them and
     * leaves their visibility alone.
     */
    private void showIfCurrent(View child) {
        Page current = pageAt(currentItem);
        boolean isCurrent = current != null && adapter != null && adapter.isViewFromObject(child, current.object);
        child.setVisibility(isCurrent ? VISIBLE : GONE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showIfCurrent(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Pages do not move with the finger while dragging; the library scrolls them along
                // with it and reports onPageScrolled offsets during the drag.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    float dx = ev.getX() - downX;
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    boolean flung = Math.abs(velocity) > minFlingVelocity;
                    int target = currentItem;
                    if ((flung && velocity < 0) || (!flung && dx < -getWidth() / 2f)) {
                        target = currentItem + 1;
                    } else if ((flung && velocity > 0) || (!flung && dx > getWidth() / 2f)) {
                        target = currentItem - 1;
                    }
                    // The state goes straight from dragging to idle; the library reports
                    // SCROLL_STATE_SETTLING while the page animates into place after release.
                    endDrag();
                    setCurrentItem(target);
                }
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag();
                }
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
        }
    }

    private void endDrag() {
        dragging = false;
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
