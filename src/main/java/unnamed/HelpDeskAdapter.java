/*
 * Shows help-desk tickets in a RecyclerView and narrows them through an Android Filter. The filter
 * scans the full list, and publishResults swaps the shown list and remembers the query; refresh
 * then uses that query to run the same search again after the full list changes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.HelpDeskDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket list (the given list itself, so tickets added to it show on refresh); its filter
 * keeps the tickets whose request number or title holds the typed text.
 */
public class HelpDeskAdapter extends RecyclerView.Adapter<HelpDeskAdapter.TicketHolder> implements Filterable {

    /**
     * This is the caller's own list and is never copied; shown is either this same list or a list
     * of matches built by the filter.
     */
    public final List<HelpDeskDetails> all;
    public List<HelpDeskDetails> shown;
    /**
     * Holds the last published query; empty means no filter is active.
     */
    private CharSequence query = "";

    public HelpDeskAdapter(List<HelpDeskDetails> tickets) {
        this.all = tickets;
        this.shown = tickets;
    }

    public void refresh() {
        // During an active search the filter is run again instead of a plain notify, so tickets
        // added to the full list appear if they match.
        if (query.length() > 0) {
            getFilter().filter(query);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public TicketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TicketHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_desk_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(TicketHolder holder, int position) {
        HelpDeskDetails ticket = shown.get(position);
        holder.number.setText(ticket.requestNo);
        holder.title.setText(ticket.title);
        holder.status.setText(ticket.status);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<HelpDeskDetails> matches = new ArrayList<>();
                // Matching ignores case because both sides are lowered, so the text "ab" finds
                // request "AB-12"; String.valueOf keeps a null field from throwing.
                String query = text.toString().toLowerCase();
                // Android's Filter runs performFiltering on a worker thread and publishResults on
                // the UI thread, so shown and query change only on the UI thread.
                for (HelpDeskDetails ticket : all) {
                    if (String.valueOf(ticket.requestNo).toLowerCase().contains(query)
                            || String.valueOf(ticket.title).toLowerCase().contains(query)) {
                        matches.add(ticket);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                query = text != null ? text : "";
                // An empty query shows the full list itself, not a copy of the matches.
                shown = query.length() == 0 ? all : (List<HelpDeskDetails>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class TicketHolder extends RecyclerView.ViewHolder {
        public final TextView number;
        public final TextView title;
        public final TextView status;

        public TicketHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.tv_ticket_number);
            title = (TextView) itemView.findViewById(R.id.tv_ticket_title);
            status = (TextView) itemView.findViewById(R.id.tv_ticket_status);
        }
    }
}
