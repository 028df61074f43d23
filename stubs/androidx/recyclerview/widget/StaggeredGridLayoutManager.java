// Stand-in for androidx StaggeredGridLayoutManager (not served): only the members this app calls.
// Tells its RecyclerView to put each item into the shortest of spanCount rows or columns.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /**
     * spanCount and orientation are fixed here once built, while the library's
     * StaggeredGridLayoutManager lets both be changed later through setSpanCount and
     * setOrientation.
     */
    private final int spanCount;
    private final int orientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation.");
        }
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
        this.orientation = orientation;
    }

    @Override
    int layoutOrientation() {
        return orientation;
    }

    @Override
    int layoutSpanCount() {
        return spanCount;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }
}
