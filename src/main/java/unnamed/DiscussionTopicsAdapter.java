/*
 * Binds discussion topics to RecyclerView rows. onCreateViewHolder inflates a row layout, and the
 * holder looks up its child views once. onBindViewHolder fills those views from the topic at that
 * position and attaches a click listener that launches the detail screen. The click handlers share
 * the adapter's topic list and section id, and they read the list again when tapped. Dates pass
 * through a shared formatting utility and are written only when it returns a value.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.TopicDetailsActivity;
import com.evdavia.main.models.EVDAVIADiscussions;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.List;

/**
 * Lists discussion topics for one section. Tapping a row opens TopicDetailsActivity with the
 * section id and that topic's id and counts, all passed as strings.
 */
public class DiscussionTopicsAdapter extends RecyclerView.Adapter<DiscussionTopicsAdapter.TopicViewHolder> {

    public List<EVDAVIADiscussions.Topics> topics = null;
    public Activity activity;
    public String sectionId = null;

    public DiscussionTopicsAdapter(Activity act, String secId, List<EVDAVIADiscussions.Topics> topics) {
        activity = act;
        this.topics = topics;
        this.sectionId = secId;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }


    /**
     * Holds one row's child views so that binding does not repeat findViewById lookups.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;
        public ImageView typeIcon;
        public TextView titleView;
        public TextView profileNameView;
        public TextView startDateView;
        public TextView endDateView;
        public TextView timeView;
        public TextView descriptionView;
        public TextView viewsView;
        public TextView commentsView;
        public TextView repliesView;
        public View itemView = null;

        public TopicViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            profileImage = itemView.findViewById(R.id.profileImageView);
            typeIcon = itemView.findViewById(R.id.iv_discussion_type);
            titleView = itemView.findViewById(R.id.tv_topic_title);
            descriptionView = itemView.findViewById(R.id.tv_topic_descrip);
            profileNameView = itemView.findViewById(R.id.tv_profile_name);
            startDateView = itemView.findViewById(R.id.startdateTxtValue);
            endDateView = itemView.findViewById(R.id.enddateTxtValue);
            timeView = itemView.findViewById(R.id.tv_time);
            repliesView = itemView.findViewById(R.id.tv_replies_count);
            commentsView = itemView.findViewById(R.id.tv_comments_count);
            viewsView= itemView.findViewById(R.id.tv_views_count);
        }
        /**
         * A null topic leaves every view untouched, so a recycled row keeps whatever the previous
         * topic put there.
         */
        public void bindTopic(EVDAVIADiscussions.Topics topicObj)
        {
            if ( topicObj != null)
            {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // which aborts the bind for this row.
                typeIcon.setColorFilter(Color.parseColor(topicObj.getDisplayColor()));
                titleView.setText(topicObj.getTopicname());
                descriptionView.setText(topicObj.getTopicname());
                repliesView.setText(String.valueOf(topicObj.getReplies()));
                commentsView.setText(topicObj.getTotalpost());
                viewsView.setText(String.valueOf(topicObj.getUnreadpost()));
                /* set date and time */
                String sdate = SMUDEUtils.getDateStringFromStringForDiscussions(topicObj.getValidfrom());
                // When formatting returns null the old text stays in place, which on a recycled
                // row is the earlier topic's date; the end date below works the same way.
                if(sdate!=null) {
                    startDateView.setText(sdate.toString());
                }
                String edate = SMUDEUtils.getDateStringFromStringForDiscussions(topicObj.getValidto());
                if(edate!=null) {
                    endDateView.setText(edate.toString());
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, final int position) {
        // A null or empty list skips binding entirely, leaving the row unfilled and without a
        // click listener.
        if (topics != null && topics.size() != 0)	{
            final EVDAVIADiscussions.Topics topicObj =  topics.get(position);
            holder.bindTopic(topicObj);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the topic up again at tap time with the position captured at bind, so
                    // the extras reflect the list contents at that moment.
                    EVDAVIADiscussions.Topics uidObj = topics.get(position);
                    Intent intent = new Intent(activity, TopicDetailsActivity.class);
                    // Every extra is put as a String, including the numeric content id and the
                    // three counts, so they are read back as strings.
                    intent.putExtra("communityID",sectionId);
                    intent.putExtra("contentID",String.valueOf(uidObj.getContentid()));
                    intent.putExtra("bundle_reply_count", String.valueOf(uidObj.getReplies()));
                    intent.putExtra("bundle_views_count", String.valueOf(uidObj.getUnreadpost()));
                    intent.putExtra("bundle_comment_count", String.valueOf(uidObj.getTotalpost()));
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the row's layout params be resolved against it.
        View rowView = layoutInflater.inflate(R.layout.layout_discussion_topic_row, parent, false );
        return new TopicViewHolder(rowView);
    }
}
