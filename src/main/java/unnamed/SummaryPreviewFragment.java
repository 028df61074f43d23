/*
 * Shows a list of bitmaps in a grid. getInstance returns one lazily created shared fragment, and
 * setPreviews stores the list on it. getViewReferences finds the grid, and initViews wraps the
 * stored list in a GridAdapter with the activity. setPreviews has to be called before initViews; a
 * later call replaces only the field, and the adapter keeps the list it was given.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evdavia.imamanipal.R;

import java.util.List;

import libs.edunxt.com.activityhandler.BaseFragment;

public class SummaryPreviewFragment extends BaseFragment {
  public static SummaryPreviewFragment instance;
  public GridView previewGrid;
  public List<Bitmap> previews;

  public static SummaryPreviewFragment getInstance() {
    if (instance == null) instance = new SummaryPreviewFragment();
    return instance;
  }

  public void setPreviews(List<Bitmap> previews) {
    this.previews = previews;
  }

  @Override
  public void extractArguments(Bundle argsBundle) {}

  @Override
  public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_summary_preview, container, false);
  }

  @Override
  public void getViewReferences(View finder) {
    previewGrid = (GridView) finder.findViewById(R.id.gv_summary_previews);
  }

  @Override
  public void initViews() {
    previewGrid.setAdapter(new GridAdapter(previews, getActivity()));
  }
}
