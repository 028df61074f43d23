/*
 * Binds each MyActivityResponse in the given list to one inflated row. The list is read by
 * reference, so changes to it must be followed by the adapter's notify calls. Row views are looked
 * up once per holder and reused as rows recycle.
 */
package unnamed;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.evdavia.imamanipal.R;
import com.evdavia.main.models.MyActivityResponse;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.List;

/**
 * The profile's activity list (batch or own activities): the activity's message, its time and
 * the picture of the user it is about.
 */
public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ActivityHolder> {

    public final List<MyActivityResponse> activities;
    public final Activity activity;

    public ActivityListAdapter(List<MyActivityResponse> activities, Activity activity) {
        this.activities = activities;
        this.activity = activity;
    }

    @Override
    public ActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ActivityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_activity_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ActivityHolder holder, int position) {
        MyActivityResponse item = activities.get(position);
        // The message is HTML; a null message is shown as empty text rather than passed on.
        holder.message.setText(Html.fromHtml(item.getMessage() == null ? "" : item.getMessage()));
        holder.time.setText(SMUDEUtils.getFormattedDate(item.getTimestamp()));
        // isEmpty covers both a null and an empty picture address.
        if (!TextUtils.isEmpty(item.getUserpicture())) {
            // The placeholder shows until the picture has loaded.
            Picasso.with(activity).load(ServerConfig.rewrite(item.getUserpicture())).placeholder(R.drawable.user_profile).into(holder.picture);
        } else {
            // Set explicitly because a recycled holder would otherwise keep the previous row's
            // picture.
            holder.picture.setImageResource(R.drawable.user_profile);
        }
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    public static class ActivityHolder extends RecyclerView.ViewHolder {

        public final TextView message;
        public final TextView time;
        public final ImageView picture;

        public ActivityHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.tv_activity_message);
            time = itemView.findViewById(R.id.tv_activity_time);
            picture = itemView.findViewById(R.id.iv_activity_user);
        }
    }
}
