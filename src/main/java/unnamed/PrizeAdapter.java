/*
 * Shows the prizes as rows of picture, title and description, in list order. Pictures load through
 * Picasso into each row's ImageView; the text fields are set directly from the model.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.PrizeViewModelClass;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A league's prizes, in rank order: the award's picture, name and description.
 */
public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.PrizeHolder> {

    public Activity activity;
    public List<PrizeViewModelClass> prizes;

    public PrizeAdapter(Activity activity, List<PrizeViewModelClass> prizes) {
        this.activity = activity;
        this.prizes = prizes;
    }

    @Override
    public PrizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrizeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_prize_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PrizeHolder holder, int position) {
        PrizeViewModelClass prize = prizes.get(position);
        holder.titleView.setText(prize.getTitle());
        holder.descriptionView.setText(prize.getDescription());
        // A null, empty or all-whitespace image URL skips the load, so Picasso is never asked to
        // load a blank path.
        if (prize.getImage() != null && !prize.getImage().trim().isEmpty()) {
            // Picasso loads the picture in the background and places it into the view when ready,
            // so the row is shown before its image appears.
            Picasso.with(activity).load(prize.getImage()).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }

    public class PrizeHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView, descriptionView;

        public PrizeHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.prize_image);
            titleView = (TextView) itemView.findViewById(R.id.prize_title);
            descriptionView = (TextView) itemView.findViewById(R.id.prize_description);
        }
    }
}
