/*
 * Shows one card per list entry in a RecyclerView, with the styling and the mapping of text to
 * views chosen by each entry's type. onCreateViewHolder inflates the card layout, and the view
 * holder looks up its child views once; onBindViewHolder then fills them from the entry at that
 * position. Both handled types, 0 and 1, make the card open the QuizRanking screen when tapped.
 * The item count follows the list's size.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.QuizRanking;
import com.evdavia.main.models.RemainingTimeModelClass;

import java.util.List;

public class RemainingTimeAdapter extends RecyclerView.Adapter<RemainingTimeAdapter.RemainingTimeViewHolder>
{
    /**
     * Used only to build and start the QuizRanking intent when a card is tapped.
     */
    public Context context;
    public List<RemainingTimeModelClass> items;

    /**
     * The context must be an Activity, so taps can start QuizRanking without a new-task flag.
     * The list is kept as given, not copied, so change it only alongside matching notify calls.
     */
    public RemainingTimeAdapter(Activity context, List<RemainingTimeModelClass> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RemainingTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's own layout params apply.
        View itemView = inflater.inflate(R.layout.layout_individual_remain_time, parent, false);
        return new RemainingTimeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RemainingTimeViewHolder holder, final int position) {

        // Only types 0 and 1 are handled; any other value sets nothing, so a recycled holder keeps
        // the text, colors and click listener of the row it showed before.
        switch (items.get(position).getType()) {
            case 1:

                // Holders are reused across rows, so each case sets every style it relies on
                // instead of trusting the layout defaults.
                holder.cardBackground.setBackgroundColor(Color.WHITE);
                holder.startText.setTextColor(Color.parseColor("#ff9c00"));
                holder.startTimeText.setTextSize(16);
                holder.startTimeText.setTextColor(Color.parseColor("#b3333333"));
                holder.topicNameText.setTextSize(24);
                holder.courseNameText.setTextColor(Color.BLACK);
                holder.courseNameText.setTextSize(15);
                // Each bind installs a new listener, replacing the one from the holder's previous
                // row; the intent carries no extras, so every card opens the same screen.
                holder.getCardView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getContext(), QuizRanking.class);
                        getContext().startActivity(intent);
                    }
                });
                holder.courseNameText.setTypeface(holder.courseNameText.getTypeface(), Typeface.BOLD);
                // This overrides the orange set above, so type 1 cards show black start text.
                holder.startText.setTextColor(Color.parseColor("#000000"));
                holder.startDateText.setText(items.get(position).getDate());
                holder.startTimeText.setText(items.get(position).getTime());
                holder.courseNameText.setText(items.get(position).getBatch());
                holder.topicNameText.setText(items.get(position).getQuizName());
                // For example, an entry with 5 days left shows "5 DAYS TO GO".
                holder.startText.setText(items.get(position).getDaysLeft() + " DAYS TO GO");
                break;

            case 0:

                holder.cardBackground.setBackgroundColor(Color.WHITE);
                holder.startText.setTextColor(Color.parseColor("#ff9c00"));
                holder.startTimeText.setTextSize(16);
                holder.startTimeText.setTextColor(Color.parseColor("#b3333333"));
                holder.topicNameText.setTextSize(24);
                holder.courseNameText.setTextColor(Color.BLACK);
                holder.courseNameText.setTextSize(15);
                holder.getCardView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getContext(), QuizRanking.class);
                        getContext().startActivity(intent);
                    }
                });
                holder.startDateText.setText(items.get(position).getDate());
                // Type 0 maps fields differently: batch goes in the time slot, quiz name in the
                // course slot and days left in the topic slot, with a fixed label instead of a
                // countdown.
                holder.startTimeText.setText(items.get(position).getBatch());
                holder.courseNameText.setText(items.get(position).getQuizName());
                holder.topicNameText.setText(items.get(position).getDaysLeft());
                holder.startText.setText("VIEW RANKING");
                break;

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Looks up the card's child views once, when the row is inflated, so each bind only sets
     * values.
     */
    public class RemainingTimeViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public LinearLayout cardBackground;
        public CardView cardView;
        public TextView startDateText;
        public TextView startTimeText;
        public TextView courseNameText;
        public TextView topicNameText;
        public TextView startText;

        public RemainingTimeViewHolder(View view) {
            super(view);
            this.rootView = this.itemView;

            this.cardView = (CardView) view.findViewById(R.id.card_view);
            this.cardBackground = (LinearLayout) view.findViewById(R.id.ll_card_bg);
            this.startDateText = (TextView) view.findViewById(R.id.tv_tournament_start_date);
            this.startTimeText = (TextView) view.findViewById(R.id.tv_tournament_start_time);
            this.courseNameText = (TextView) view.findViewById(R.id.tv_course_name);
            this.topicNameText = (TextView) view.findViewById(R.id.tv_topic_name);
            this.startText = (TextView) view.findViewById(R.id.tv_start);

        }

        public CardView getCardView() {
            return cardView;
        }
    }

}
