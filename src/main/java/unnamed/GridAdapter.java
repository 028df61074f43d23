/*
 * Serves one ImageView per bitmap to a grid: getView reuses the recycled view only when it is an
 * ImageView, otherwise makes a new one, then sizes, crops and fills it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The card previews of SummaryPreviewFragment's grid: one square image per bitmap.
 */
public class GridAdapter extends BaseAdapter {

    public final List<Bitmap> previews;
    public final Activity activity;

    public GridAdapter(List<Bitmap> previews, Activity activity) {
        this.previews = previews;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return previews == null ? 0 : previews.size();
    }

    @Override
    public Object getItem(int position) {
        return previews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // The size is 120 dp turned into pixels: at a density of 2.0 each cell is 240 by 240 px,
        // and the cast drops any fraction.
        int size = (int) (120 * activity.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // CENTER_CROP fills the square and trims whatever part of the bitmap falls outside it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(previews.get(position));
        return imageView;
    }
}
