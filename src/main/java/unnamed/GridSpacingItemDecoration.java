/*
 * Sets each grid cell's offsets from its adapter position. Every cell starts with half the spacing
 * on all sides; with includeEdge, the position decides which sides touch the grid's border and get
 * the full spacing.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid of {@code spanCount} columns; with includeEdge the outer
 * edges get the same gap.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spanCount;
    public final int spacing;
    public final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each cell keeps half the gap on every side, so two cells are a whole gap apart; the
        // cells of the first and last column (and row) add the other half at the edge.
        int half = spacing / 2;
        // Integer division applies: a spacing of 5 gives a half of 2, so two neighbours end up 4
        // apart.
        outRect.set(half, half, half, half);
        if (includeEdge) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            if (position % spanCount == 0) {
                outRect.left = spacing;
            }
            if (position % spanCount == spanCount - 1) {
                outRect.right = spacing;
            }
            if (position < spanCount) {
                outRect.top = spacing;
            }
            // The expression is the size of the last row: with 3 columns and 7 cells it is 6 % 3 +
            // 1 = 1, so only position 6 gets the bottom gap; with 6 cells it is 3, so positions 3
            // to 5 get it.
            if (count > 0 && position >= count - ((count - 1) % spanCount + 1)) {
                outRect.bottom = spacing;
            }
        }
    }
}
