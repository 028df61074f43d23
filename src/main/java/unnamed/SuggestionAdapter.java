/*
 * RecyclerView adapter that shows a list of suggestion strings, one text row each. A tap on a row
 * passes that row's string to setSearchQuery on the hosting activity. The ViewHolder is an inner
 * class, so it reads the adapter's suggestions list directly when binding.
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

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>
{


    public Activity activity;
    public List<String> suggestions;

    public SuggestionAdapter(Activity activity, List<String> suggestions)
    {
        this.activity=activity;
        this.suggestions=suggestions;

    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sugesstion_row, parent, false);
        SuggestionViewHolder viewHolder = new SuggestionViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, final int position)
    {
        holder.bindText(position);
        // A new listener is set on every bind, replacing the one from the row's earlier use; the
        // activity must be a SearchActivity, or the click throws ClassCastException.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((SearchActivity)activity).setSearchQuery(suggestions.get(position));
            }
        });


    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public TextView textView;


         public SuggestionViewHolder(View rowView)
         {
             super(rowView);
             this.rowView=rowView;
             // Looks up the text view once per holder, so binding does not search the row again.
             this.textView = (TextView)rowView.findViewById(R.id.tv_sugg_txt);
         }

         public void bindText(int position)
         {
             // Any exception, such as an index beyond the list, is swallowed and leaves the row's
             // earlier text in place.
             try {
                 String text = suggestions.get(position);
                 this.textView.setText(text);
             }
             catch (Exception ignored)
             {

             }
         }

    }
}
