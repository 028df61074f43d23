/*
 * Binds a list of topic maps to a ListView, one row per map: getView reuses or inflates the row
 * layout, then copies four texts, a graded badge and a colour strip from the map at that position.
 * The adapter keeps the caller's list, so changes to it show once the host notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavia.imamanipal.R;

import java.util.HashMap;
import java.util.List;

/**
 * The rows of a community's discussion topics (DiscussionFragmet): each map holds the texts of one
 * topic under "title", "post", "replies", "new_post", its colour under "display_color" and
 * "isgradeable" ("1" for a graded topic).
 */
public class DiscussionTopicAdapter extends BaseAdapter {

    public Context context;
    public List<HashMap<String, String>> topics;

    public DiscussionTopicAdapter(Context context, List<HashMap<String, String>> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field below is set again on each call, so
        // nothing from an earlier topic stays behind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.layout_discussion_topic_item, parent, false);
        HashMap<String, String> topic = topics.get(position);
        ((TextView) row.findViewById(R.id.tv_topic_name)).setText(topic.get("title"));
        ((TextView) row.findViewById(R.id.tv_topic_posts)).setText(topic.get("post"));
        ((TextView) row.findViewById(R.id.tv_topic_replies)).setText(topic.get("replies"));
        ((TextView) row.findViewById(R.id.tv_topic_new_posts)).setText(topic.get("new_post"));
        // Comparing from the literal keeps a missing key from throwing: only the exact string "1"
        // shows the badge, while null or "0" hides it and frees its space.
        row.findViewById(R.id.tv_topic_graded).setVisibility("1".equals(topic.get("isgradeable")) ? View.VISIBLE : View.GONE);
        // Color.parseColor needs a value such as "#RRGGBB"; a missing or malformed colour makes it
        // throw, so every map must carry one.
        row.findViewById(R.id.view_topic_color).setBackgroundColor(Color.parseColor(topic.get("display_color")));
        return row;
    }
}
