/*
 * Builds one card view per entry of the caller's list, in list order. Each view's buttons call
 * back into the HomeScreenActivity held here, passing the card's source entity id. The activity
 * owns the list; this adapter only reads it. Every getView inflates a fresh view and binds new
 * listeners to it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.HomeScreenActivity;
import com.evdavia.main.models.HomeScreenCardResponseV2;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.List;

/**
 * The dashboard's card deck: one CardView per unread card (title, text, dates, attachment), or
 * the closing card for category "finish_card". A card's two buttons swipe it off the deck to the
 * left or right, which marks it read (HomeScreenActivity.swipeLeft/RightAnnouncement). Cards
 * under the top one are drawn grey; the dashboard turns the new top card white after a swipe.
 */
public class CardStackAdapter extends BaseAdapter {

    /**
     * Compared with FINISH_CARD.equals(...), so a card whose category is null falls through to an
     * ordinary card and does not throw.
     */
    public static final String FINISH_CARD = "finish_card";
    /**
     * Light grey, with each channel at 236 of 255: the background of every card below the first.
     */
    public static final int UNDER_CARD_COLOR = Color.rgb(236, 236, 236);

    public final List<HomeScreenCardResponseV2> cards;
    public final HomeScreenActivity activity;

    public CardStackAdapter(List<HomeScreenCardResponseV2> cards, HomeScreenActivity activity) {
        // The list is kept by reference, not copied, so a change the activity makes to it shows at
        // the next redraw of the deck.
        this.cards = cards;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public HomeScreenCardResponseV2 getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a card is removed every later card takes a new id;
        // nothing here asks for stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeScreenCardResponseV2 card = cards.get(position);
        // convertView is never reused: each call inflates a new view, so no listener or visibility
        // from an earlier card can carry over.
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (FINISH_CARD.equals(card.getCategory())) {
            return inflater.inflate(R.layout.layout_home_finish_card, parent, false);
        }
        CardView view = (CardView) inflater.inflate(R.layout.layout_home_card, parent, false);
        // Only position 0 is white. With three cards, position 0 is white and positions 1 and 2
        // are grey, which is why the top card must be recoloured once a swipe moves the next card
        // up.
        view.setCardBackgroundColor(position == 0 ? Color.WHITE : UNDER_CARD_COLOR);
        ((TextView) view.findViewById(R.id.tv_card_category)).setText(card.getCategory());
        ((TextView) view.findViewById(R.id.tv_card_title)).setText(card.getTitle());
        ((TextView) view.findViewById(R.id.tv_card_description)).setText(
                Html.fromHtml(card.getDescription() == null ? "" : card.getDescription()));
        ((TextView) view.findViewById(R.id.tv_card_dates)).setText(
                SMUDEUtils.getFormattedDate(card.getStartdate()) + " - " + SMUDEUtils.getFormattedDate(card.getEnddate()));
        TextView attachmentView = view.findViewById(R.id.tv_card_attachment);
        // All three checks are needed: the flag alone could point to a null or empty list, and
        // get(0) would then throw. Only the first attachment is ever shown.
        if (card.gethasAttachment() && card.getAttachment() != null && !card.getAttachment().isEmpty()) {
            final HomeScreenCardResponseV2.Attachment attachment = card.getAttachment().get(0);
            // An empty or null name falls back to the raw URI as the link text.
            attachmentView.setText(TextUtils.isEmpty(attachment.getName()) ? attachment.getURI() : attachment.getName());
            attachmentView.setVisibility(View.VISIBLE);
            attachmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_VIEW hands the parsed URI to whatever app handles it. With none
                        // installed, startActivity throws ActivityNotFoundException, which is
                        // caught below and turned into a toast.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getURI())));
                    } catch (ActivityNotFoundException e) {
                        SMUDEUtils.showToastMessage("No application available to open the attachment");
                    }
                }
            });
        } else {
            // GONE rather than INVISIBLE, so a card without an attachment leaves no blank line
            // where the link would be.
            attachmentView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_card_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons pass the same id: dismiss goes to swipeLeftAnnouncement and read
                // goes to swipeRightAnnouncement.
                activity.swipeLeftAnnouncement(card.getSourceentityid());
            }
        });
        view.findViewById(R.id.btn_card_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.swipeRightAnnouncement(card.getSourceentityid());
            }
        });
        return view;
    }
}
