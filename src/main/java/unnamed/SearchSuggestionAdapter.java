/*
 * RecyclerView adapter with one row per key of a suggestion map. The constructor copies the keys
 * into a list, in the HashMap's iteration order, and also hands the map to
 * SearchSuggestionsFragment's instance. Each row shows the query followed by its key. A click
 * passes the query, the whole map and that key to the host SearchActivity.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.SearchActivity;
import com.evdavia.main.models.SearchSuggesstionModel;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder> {
    public Activity activity;
    public HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> suggestions;
    /**
     * Fixed at construction, so later changes to suggestions do not add or remove rows.
     */
    public List<String> keys;
    public String query;

    public SearchSuggestionAdapter(Activity activity, String query, HashMap<String, List<SearchSuggesstionModel.Hits.Source.Attachments>> suggestions) {
        this.activity = activity;
        this.suggestions = suggestions;
        keys = new ArrayList<>(suggestions.keySet());
        this.query = query;

        SearchSuggestionsFragment.getInstance().setSuggestions(this.suggestions);
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View itemView;

        public SuggestionViewHolder(View view) {
            super(view);
            itemView = view;
            textView = itemView.findViewById(R.id.tv_sugg_txt);
        }

        public void bindText(int position) {
            try {
                // A blank query leaves the row text empty. Any exception while building the text
                // is swallowed and leaves the view as it was.
                if (StringUtil.isBlank(query)) {
                    textView.setText("");
                } else {
                    // Example: query "java" with key "pdf" builds "java in PDFs", which
                    // SMUDEUtils.highlightText receives together with the query and the black
                    // color.
                    textView.setText(SMUDEUtils.highlightText(query,
                            query + " in " + keys.get(position).toUpperCase()+"s", activity.getResources().getColor(R.color.black)));
                }
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sugesstion_row, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, final int position) {
        holder.bindText(position);

        // The listener captures the position from this bind. The cast requires the host to be a
        // SearchActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchActivity) activity)
                .showSearchResults(query, suggestions, keys.get(position));
            }
        });
    }
}
