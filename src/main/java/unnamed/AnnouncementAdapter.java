/*
 * Feeds the announcements list view from the given list, one row per item, with the item's
 * position as its id. Rows are reused through convertView, and every field is set on each call, so
 * a reused row never shows an older item's text or mark.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.AnnouncementResponse;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.List;

/**
 * The rows of the announcements list: title, author, validity dates, and a "New" mark while the
 * announcement is new ("isnew" is "1").
 */
public class AnnouncementAdapter extends BaseAdapter {

    public final List<AnnouncementResponse> announcements;
    public final AnnouncementsFragment fragment;

    public AnnouncementAdapter(List<AnnouncementResponse> announcements, AnnouncementsFragment fragment) {
        this.announcements = announcements;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return announcements.size();
    }

    @Override
    public AnnouncementResponse getItem(int position) {
        return announcements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no row to reuse; attachToRoot is false since the list
        // view adds the row.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_announcement_row, parent, false);
        AnnouncementResponse item = announcements.get(position);
        ((TextView) view.findViewById(R.id.tv_announcement_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_announcement_author)).setText(item.getCreatedByName());
        ((TextView) view.findViewById(R.id.tv_announcement_dates)).setText(
                SMUDEUtils.getFormattedDate(item.getValidfrom()) + " - " + SMUDEUtils.getFormattedDate(item.getValidtill()));
        // "1".equals is null-safe: a missing isnew, or any other value, hides the mark.
        view.findViewById(R.id.tv_announcement_new).setVisibility("1".equals(item.getIsnew()) ? View.VISIBLE : View.GONE);
        return view;
    }
}
