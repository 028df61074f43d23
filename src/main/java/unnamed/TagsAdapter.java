/*
 * Binds the list of filter names to tappable bubbles whose selected state mirrors the filter held
 * by the SearchResultsFragment singleton. A tap hands the bubble's name to that fragment and then
 * rebinds every row, so the new bubble turns selected and the old one clears.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;

import java.util.List;

/**
 * The filter bubbles above the search results: "All" and one per result type. Tapping a bubble
 * shows only the results of that type (SearchResultsFragment.applyFilter); the bubble of the
 * filter in force is drawn selected.
 */
public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> {

    public Activity activity;
    public List<String> tags;

    public TagsAdapter(Activity activity, List<String> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_tag_row, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        final String tag = tags.get(position);
        holder.tagView.setText(tag);
        // The comparison ignores case, so a filter held as "all" still selects the "All" bubble.
        // The state is read from the fragment each time, not stored here.
        holder.tagView.setSelected(tag.equalsIgnoreCase(SearchResultsFragment.getInstance().getFilter()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResultsFragment.getInstance().applyFilter(tag);
                // All rows are rebound because the previously selected bubble, elsewhere in the
                // list, must also be redrawn.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
