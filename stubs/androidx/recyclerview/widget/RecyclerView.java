// Stand-in for androidx RecyclerView (not served): only the members this app calls.
// A ViewGroup that creates and binds a view holder for every item of its adapter, lays them out
// in a list or grid as its LayoutManager says (orientation, span count), scrolls by touch, fling
// and scrollToPosition, and reports item touches and scrolls to its listeners.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    private boolean hasFixedSize;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnItemTouchListener> itemTouchListeners = new ArrayList<>();
    private OnItemTouchListener activeItemTouchListener;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();

    // Item slots of the last measure pass, in content coordinates.
    private Rect[] slots = new Rect[0];
    private int contentExtent;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastX, lastY, downX, downY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    // ---- adapter and layout manager ----

    public void setAdapter(Adapter adapter) {
        swapAdapter(adapter, true);
    }

    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        if (this.adapter != null) {
            this.adapter.attachedViews.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attachedViews.add(this);
        }
        // removeAndRecycleExistingViews is ignored and every holder is dropped;
        // RecyclerView.swapAdapter with false lets the new adapter reuse the existing holders.
        holders.clear();
        removeAllViewsInLayout();
        // Uses the View's own scroll offset, so getScrollX and getScrollY change as this list
        // scrolls; RecyclerView leaves them at zero, moves its children instead and does not
        // support scrollTo.
        scrollTo(0, 0);
        syncHolders();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (this.layoutManager != null) {
            this.layoutManager.recyclerView = null;
        }
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        syncHolders();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only stored; nothing here reads it, while RecyclerView uses it to skip requesting a
        // layout of itself when adapter changes cannot alter its size.
        this.hasFixedSize = hasFixedSize;
    }

    public void setItemAnimator(ItemAnimator animator) {
        // Only stored; no item change is animated here, while RecyclerView animates them with its
        // item animator, a DefaultItemAnimator unless another is set.
        this.itemAnimator = animator;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
        invalidate();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Creates, binds or re-binds one holder per adapter position (nothing without a layout manager). */
    void syncHolders() {
        if (adapter == null || layoutManager == null) {
            removeAllViewsInLayout();
            holders.clear();
            requestLayout();
            invalidate();
            return;
        }
        int count = adapter.getItemCount();
        // Every position gets its own holder, bound and attached as a child at once, with no
        // recycling; RecyclerView creates and binds only the views its layout manager needs for
        // the visible area and reuses holders from a pool.
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = position < holders.size() ? holders.get(position) : null;
            if (holder == null || holder.itemViewType != type) {
                holder = createHolder(type);
                if (position < holders.size()) {
                    holders.set(position, holder);
                } else {
                    holders.add(holder);
                }
            }
            bindHolder(holder, position);
        }
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
        }
        reattachViews();
    }

    private ViewHolder createHolder(int type) {
        ViewHolder holder = adapter.onCreateViewHolder(this, type);
        holder.itemViewType = type;
        return holder;
    }

    @SuppressWarnings("unchecked")
    private void bindHolder(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    private void reattachViews() {
        removeAllViewsInLayout();
        for (ViewHolder holder : holders) {
            View view = holder.itemView;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(params)) {
                params = generateLayoutParams(params);
            }
            addViewInLayout(view, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    void onItemRangeChanged(int start, int count) {
        if (adapter == null || layoutManager == null) {
            return;
        }
        for (int position = start; position < start + count && position < holders.size(); position++) {
            ViewHolder holder = holders.get(position);
            int type = adapter.getItemViewType(position);
            if (holder.itemViewType != type) {
                holder = createHolder(type);
                holders.set(position, holder);
                bindHolder(holder, position);
                reattachViews();
            } else {
                bindHolder(holder, position);
            }
        }
        requestLayout();
    }

    void onItemRangeInserted(int start, int count) {
        if (adapter == null || layoutManager == null) {
            return;
        }
        for (int position = start; position < start + count; position++) {
            ViewHolder holder = createHolder(adapter.getItemViewType(position));
            holders.add(Math.min(position, holders.size()), holder);
            bindHolder(holder, position);
        }
        renumber();
        reattachViews();
    }

    void onItemRangeRemoved(int start, int count) {
        if (adapter == null || layoutManager == null) {
            return;
        }
        for (int i = 0; i < count && start < holders.size(); i++) {
            holders.remove(start);
        }
        renumber();
        reattachViews();
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    ViewHolder holderOf(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    // ---- children lookup ----

    public View findChildViewUnder(float x, float y) {
        float contentX = x + getScrollX();
        float contentY = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (contentX >= child.getLeft() + tx && contentX <= child.getRight() + tx
                    && contentY >= child.getTop() + ty && contentY <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = holderOf(child);
        return holder != null ? holder.position : NO_POSITION;
    }

    /** First item whose slot shows in the viewport, or NO_POSITION. */
    int firstVisiblePosition() {
        boolean vertical = isVerticalLayout();
        int start = vertical ? getScrollY() : getScrollX();
        int end = start + (vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < slots.length && i < holders.size(); i++) {
            Rect slot = slots[i];
            int a = vertical ? slot.top - getPaddingTop() : slot.left - getPaddingLeft();
            int b = vertical ? slot.bottom - getPaddingTop() : slot.right - getPaddingLeft();
            if (b > start && a < end) {
                return i;
            }
        }
        return NO_POSITION;
    }

    // ---- measuring and layout ----

    private boolean isVerticalLayout() {
        return layoutManager == null || layoutManager.layoutOrientation() == VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean vertical = isVerticalLayout();
        int spans = layoutManager != null ? Math.max(1, layoutManager.layoutSpanCount()) : 1;
        int crossSpec = vertical ? widthMeasureSpec : heightMeasureSpec;
        int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossAvailable = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding);

        int count = holders.size();
        Rect[] newSlots = new Rect[count];
        int[] laneExtent = new int[spans];
        int maxCross = 0;
        Rect offsets = new Rect();
        State state = new State(count);
        for (int i = 0; i < count; i++) {
            View child = holders.get(i).itemView;
            offsets.setEmpty();
            for (ItemDecoration decoration : decorations) {
                Rect one = new Rect();
                decoration.getItemOffsets(one, child, this, state);
                offsets.left += one.left;
                offsets.top += one.top;
                offsets.right += one.right;
                offsets.bottom += one.bottom;
            }
            int lane = 0;
            for (int l = 1; l < spans; l++) {
                if (laneExtent[l] < laneExtent[lane]) {
                    lane = l;
                }
            }
            LayoutParams lp = child.getLayoutParams();
            int laneSize = crossMode == MeasureSpec.UNSPECIFIED ? 0 : crossAvailable / spans;
            int decoCross = vertical ? offsets.left + offsets.right : offsets.top + offsets.bottom;
            int decoMain = vertical ? offsets.top + offsets.bottom : offsets.left + offsets.right;
            int childCrossSpec;
            if (crossMode == MeasureSpec.UNSPECIFIED) {
                childCrossSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), decoCross,
                        vertical ? lp.width : lp.height);
            } else if (spans > 1) {
                childCrossSpec = MeasureSpec.makeMeasureSpec(Math.max(0, laneSize - decoCross), MeasureSpec.EXACTLY);
            } else {
                childCrossSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(laneSize, MeasureSpec.EXACTLY), decoCross,
                        vertical ? lp.width : lp.height);
            }
            int childMainSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), decoMain,
                    vertical ? lp.height : lp.width);
            if (vertical) {
                child.measure(childCrossSpec, childMainSpec);
            } else {
                child.measure(childMainSpec, childCrossSpec);
            }
            int childCross = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + decoCross;
            int childMain = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + decoMain;
            maxCross = Math.max(maxCross, childCross);
            int crossStart = lane * laneSize;
            int mainStart = laneExtent[lane];
            laneExtent[lane] += childMain;
            Rect slot;
            if (vertical) {
                slot = new Rect(getPaddingLeft() + crossStart + offsets.left, getPaddingTop() + mainStart + offsets.top, 0, 0);
                slot.right = slot.left + child.getMeasuredWidth();
                slot.bottom = slot.top + child.getMeasuredHeight();
            } else {
                slot = new Rect(getPaddingLeft() + mainStart + offsets.left, getPaddingTop() + crossStart + offsets.top, 0, 0);
                slot.right = slot.left + child.getMeasuredWidth();
                slot.bottom = slot.top + child.getMeasuredHeight();
            }
            newSlots[i] = slot;
        }
        int content = 0;
        for (int extent : laneExtent) {
            content = Math.max(content, extent);
        }
        slots = newSlots;
        contentExtent = content;

        int crossSize;
        if (crossMode == MeasureSpec.EXACTLY) {
            crossSize = MeasureSpec.getSize(crossSpec);
        } else if (crossMode == MeasureSpec.AT_MOST) {
            crossSize = spans > 1 ? MeasureSpec.getSize(crossSpec) : Math.min(MeasureSpec.getSize(crossSpec), maxCross + crossPadding);
        } else {
            crossSize = maxCross * spans + crossPadding;
        }
        int mainSize = resolveSize(content + mainPadding, mainSpec);
        if (vertical) {
            setMeasuredDimension(crossSize, mainSize);
        } else {
            setMeasuredDimension(mainSize, crossSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < holders.size() && i < slots.length; i++) {
            Rect slot = slots[i];
            holders.get(i).itemView.layout(slot.left, slot.top, slot.right, slot.bottom);
        }
        scrollToOffset(isVerticalLayout() ? getScrollY() : getScrollX());
    }

    private int maxScroll() {
        boolean vertical = isVerticalLayout();
        int viewport = vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, contentExtent - viewport);
    }

    private void scrollToOffset(int offset) {
        // Scrolling stops hard at both ends with no edge glow, which RecyclerView draws on
        // overscroll when the overscroll mode allows it.
        int clamped = Math.max(0, Math.min(offset, maxScroll()));
        if (isVerticalLayout()) {
            if (clamped != getScrollY() || getScrollX() != 0) {
                scrollTo(0, clamped);
            }
        } else if (clamped != getScrollX() || getScrollY() != 0) {
            scrollTo(clamped, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            // Called only when the scroll offset really changes; RecyclerView also calls
            // onScrolled with 0, 0 when a layout changes the visible item range.
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return isVerticalLayout() ? contentExtent : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVerticalLayout() ? super.computeHorizontalScrollRange() : contentExtent;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    // ---- scrolling ----

    private boolean canScrollMainAxis() {
        if (layoutManager == null) {
            return false;
        }
        return isVerticalLayout() ? layoutManager.canScrollVertically() : layoutManager.canScrollHorizontally();
    }

    private int slotStart(int position) {
        if (position < 0 || position >= slots.length) {
            return -1;
        }
        return isVerticalLayout() ? slots[position].top - getPaddingTop() : slots[position].left - getPaddingLeft();
    }

    public void scrollToPosition(int position) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        // Puts the item's slot at the start of the viewport, clamped to the end of content, even
        // when the item already shows; LinearLayoutManager scrolls only as far as needed to make
        // it visible.
        scroller.forceFinished(true);
        measureIfNeeded();
        scrollToOffset(slotStart(position));
    }

    public void smoothScrollToPosition(int position) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        measureIfNeeded();
        int target = Math.max(0, Math.min(slotStart(position), maxScroll()));
        boolean vertical = isVerticalLayout();
        int from = vertical ? getScrollY() : getScrollX();
        if (target == from) {
            return;
        }
        scroller.forceFinished(true);
        if (vertical) {
            // The whole distance runs as one OverScroller animation here; RecyclerView hands
            // smooth scrolls to the layout manager's SmoothScroller.
            scroller.startScroll(0, from, 0, target - from);
        } else {
            scroller.startScroll(from, 0, target - from, 0);
        }
        setScrollState(SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
    }

    private void measureIfNeeded() {
        if (slots.length != holders.size() && getWidth() > 0) {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    }

    /** Starts a fling with the given velocities; false when this list can't scroll that way. */
    public boolean fling(int velocityX, int velocityY) {
        if (!canScrollMainAxis()) {
            return false;
        }
        boolean vertical = isVerticalLayout();
        int velocity = vertical ? velocityY : velocityX;
        if (Math.abs(velocity) < minFlingVelocity) {
            return false;
        }
        velocity = Math.max(-maxFlingVelocity, Math.min(velocity, maxFlingVelocity));
        // No nested scrolling takes part here, while RecyclerView first offers flings and scrolls
        // to its nested-scrolling parents.
        scroller.forceFinished(true);
        if (vertical) {
            scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, maxScroll());
        } else {
            scroller.fling(getScrollX(), 0, velocity, 0, 0, maxScroll(), 0, 0);
        }
        setScrollState(SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollToOffset(isVerticalLayout() ? scroller.getCurrY() : scroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    // ---- touch ----

    private boolean dispatchItemTouchIntercept(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_DOWN) {
            activeItemTouchListener = null;
        }
        for (OnItemTouchListener listener : new ArrayList<>(itemTouchListeners)) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                activeItemTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    private boolean dispatchItemTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (activeItemTouchListener != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                activeItemTouchListener = null;
            } else {
                activeItemTouchListener.onTouchEvent(this, e);
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    activeItemTouchListener = null;
                }
                return true;
            }
        }
        if (action != MotionEvent.ACTION_DOWN) {
            for (OnItemTouchListener listener : new ArrayList<>(itemTouchListeners)) {
                if (listener.onInterceptTouchEvent(this, e)) {
                    activeItemTouchListener = listener;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : new ArrayList<>(itemTouchListeners)) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchItemTouchIntercept(e)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    scroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                trackVelocity(e, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(e, false);
                if (scrollState != SCROLL_STATE_DRAGGING && canScrollMainAxis()) {
                    float delta = isVerticalLayout() ? e.getY() - downY : e.getX() - downX;
                    if (Math.abs(delta) > touchSlop) {
                        lastX = e.getX();
                        lastY = e.getY();
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dispatchItemTouch(e)) {
            return true;
        }
        // Only the event's first pointer is followed; RecyclerView tracks one active pointer id
        // through ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                scroller.forceFinished(true);
                trackVelocity(e, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(e, false);
                if (canScrollMainAxis()) {
                    boolean vertical = isVerticalLayout();
                    if (scrollState != SCROLL_STATE_DRAGGING) {
                        float delta = vertical ? e.getY() - downY : e.getX() - downX;
                        if (Math.abs(delta) > touchSlop) {
                            setScrollState(SCROLL_STATE_DRAGGING);
                        }
                    }
                    if (scrollState == SCROLL_STATE_DRAGGING) {
                        int delta = (int) (vertical ? lastY - e.getY() : lastX - e.getX());
                        scrollToOffset((vertical ? getScrollY() : getScrollX()) + delta);
                    }
                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                trackVelocity(e, false);
                boolean flung = false;
                if (scrollState == SCROLL_STATE_DRAGGING && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    flung = fling((int) -velocityTracker.getXVelocity(), (int) -velocityTracker.getYVelocity());
                }
                if (!flung) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent e, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(e);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {

        // The lists this adapter is set on; they re-bind on the notify calls.
        final List<RecyclerView> attachedViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public final void notifyDataSetChanged() {
            // Rebinds every item right away; RecyclerView only marks its views invalid and rebinds
            // them in the next layout pass.
            for (RecyclerView view : views()) {
                view.syncHolders();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : views()) {
                view.onItemRangeChanged(position, 1);
            }
        }

        public final void notifyItemInserted(int position) {
            for (RecyclerView view : views()) {
                view.onItemRangeInserted(position, 1);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (RecyclerView view : views()) {
                view.onItemRangeRemoved(position, 1);
            }
        }

        private List<RecyclerView> views() {
            return new ArrayList<>(attachedViews);
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            // Updated at once by the notify calls; RecyclerView returns NO_POSITION after
            // notifyDataSetChanged until the next layout pass.
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /** Says how items are arranged; LinearLayoutManager and StaggeredGridLayoutManager extend it. */
    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        int layoutOrientation() {
            return VERTICAL;
        }

        int layoutSpanCount() {
            return 1;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int getItemCount() {
            Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
            return adapter != null ? adapter.getItemCount() : 0;
        }
    }

    /** What the list knows during a layout pass. */
    public static class State {

        private final int itemCount;

        State(int itemCount) {
            this.itemCount = itemCount;
        }

        public int getItemCount() {
            return itemCount;
        }
    }

    /**
     * Only getItemOffsets exists and is used here; RecyclerView also draws decorations through
     * their onDraw and onDrawOver.
     */
    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class ItemAnimator {
    }

    public interface OnItemTouchListener {

        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class SimpleOnItemTouchListener implements OnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
