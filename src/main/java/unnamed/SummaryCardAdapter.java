/*
 * Builds one view per SummaryCard for a BaseAdapter, showing or hiding the title, lead line,
 * description, image and points according to content and cardType. getView inflates a fresh view
 * on each call, fills the shared fields, then lets the switch add the parts specific to the type.
 * setText and addPoint hide empty parts, so a card shows only what it has. showImage decodes the
 * card's image from the images directory and, for the two card screens, adds the bitmap to that
 * screen's bitmaps list.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.CardDescriptionActivity;
import com.evdavia.main.activities.CardImageDescriptionActivity;
import com.evdavia.main.activities.NewSummaryCardActivity;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.models.SummaryCard;
import com.evdavia.main.models.SummaryCardItem;
import com.evdavia.main.utilities.SMUDEUtils;

import java.io.File;
import java.util.List;

/**
 * The cards of a summary stack for the SwipeDeck, one view per card, laid out by cardType:
 * 5 cover image, 1 text, 2 image with text, 3 three titled points, 6 bullets, 8 image with
 * bullets, 9 image, 7 the end of the stack. A text card's "Read more" opens
 * CardDescriptionActivity, an image-text card's opens CardImageDescriptionActivity. Card images
 * are the files SummaryCardLoader saved (SMUDEUtils.getImagesDir()); the bitmaps go into the
 * host screen's list, which its recycleBitmaps() releases.
 */
public class SummaryCardAdapter extends BaseAdapter {

    public final Activity activity;
    /**
     * Read by index in getItem and getView. getItemId returns the position, so ids do not follow a
     * card if the list changes.
     */
    public final List<SummaryCard> summaryCards;

    public SummaryCardAdapter(Activity activity, List<SummaryCard> summaryCards) {
        this.activity = activity;
        this.summaryCards = summaryCards;
    }

    @Override
    public int getCount() {
        return summaryCards.size();
    }

    @Override
    public Object getItem(int position) {
        return summaryCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SummaryCard card = summaryCards.get(position);
        // A new view every time, since convertView is not used, so each card has its own views and
        // its own decoded bitmap.
        View view = LayoutInflater.from(activity).inflate(R.layout.summary_card_item, parent, false);
        TextView title = (TextView) view.findViewById(R.id.tv_card_title);
        TextView leadline = (TextView) view.findViewById(R.id.tv_card_leadline);
        TextView description = (TextView) view.findViewById(R.id.tv_card_description);
        ImageView image = (ImageView) view.findViewById(R.id.iv_card_image);
        LinearLayout points = (LinearLayout) view.findViewById(R.id.ll_card_points);
        TextView readMore = (TextView) view.findViewById(R.id.tv_card_read_more);

        // The title and lead line are set for every type; a null or empty value hides the view.
        setText(title, card.title);
        setText(leadline, card.leadline);
        switch (card.cardType) {
            case 1:
                setText(description, card.description);
                readMore.setVisibility(View.VISIBLE);
                // The listener captures this card, so Read more opens the full text of the card it
                // was built for.
                readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, CardDescriptionActivity.class);
                        intent.putExtra("HEADER", card.title);
                        intent.putExtra("LEADLINE", card.leadline);
                        intent.putExtra("DESCRIPTION", card.description);
                        activity.startActivity(intent);
                    }
                });
                break;
            case 2:
                showImage(image, card.filename);
                // Example: the description "<p>Key <b>idea</b></p>" is shown as "Key idea". A null
                // description becomes "", which hides the field.
                setText(description, android.text.Html.fromHtml(card.description == null ? "" : card.description).toString().trim());
                readMore.setVisibility(View.VISIBLE);
                readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, CardImageDescriptionActivity.class);
                        // This passes the raw HTML description, unlike the stripped text shown on
                        // the card.
                        intent.putExtra("DESCRIPTION_IMAGE", card.description);
                        intent.putExtra("TITLE_IMAGE", card.title);
                        activity.startActivity(intent);
                    }
                });
                break;
            case 3:
                if (card.Items != null) {
                    for (SummaryCardItem item : card.Items) {
                        // An item whose title and desc are both null is skipped; if only one is
                        // set, setText hides the other part of the row.
                        if (item.item_title != null || item.desc != null) {
                            addPoint(points, item.item_title, item.desc);
                        }
                    }
                }
                break;
            case 6:
            case 8:
                // Types 6 and 8 share the bullet code; only type 8 also shows the image.
                if (card.cardType == 8) {
                    showImage(image, card.filename);
                }
                for (String bullet : new String[]{card.point_1, card.point_2, card.point_3, card.point_4,
                        card.point_5, card.point_6, card.point_7}) {
                    // Null and empty points are skipped. For example, with only points 1 and 3
                    // set, two rows appear in that order, each starting with "• ".
                    if (bullet != null && !bullet.isEmpty()) {
                        addPoint(points, null, "\u2022 " + bullet);
                    }
                }
                break;
            case 9:
                showImage(image, card.filename);
                // Type 9 hides the title unless showDisplayName is exactly 1.
                if (card.showDisplayName != 1) {
                    title.setVisibility(View.GONE);
                }
                break;
            case 5:
                showImage(image, card.filename);
                break;
            case 7:
                // The end card replaces the title set above; the card's lead line, if it has one,
                // still shows.
                setText(title, "You have completed this topic");
                setText(description, "Swipe through the cards again any time from the topic screen.");
                break;
            // Unknown types show only the title and the lead line.
            default:
                break;
        }
        return view;
    }

    public void setText(TextView view, String text) {
        // GONE rather than empty text, so a missing part takes no space on the card.
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * A null heading is hidden by setText. The points container becomes visible as soon as its
     * first row is added.
     */
    public void addPoint(LinearLayout points, String heading, String text) {
        View row = LayoutInflater.from(activity).inflate(R.layout.summary_card_point, points, false);
        setText((TextView) row.findViewById(R.id.tv_point_title), heading);
        setText((TextView) row.findViewById(R.id.tv_point_desc), text);
        points.addView(row);
        points.setVisibility(View.VISIBLE);
    }

    /** Shows the saved card image, if it was fetched, and hands its bitmap to the host screen. */
    public void showImage(ImageView image, String fileName) {
        // No file name means no image; the image view stays as the layout left it.
        if (fileName == null) {
            return;
        }
        File file = new File(SMUDEUtils.getImagesDir(), fileName);
        // A missing file or one that fails to decode also leaves the image view untouched.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap == null) {
            return;
        }
        image.setImageBitmap(bitmap);
        image.setVisibility(View.VISIBLE);
        // Only these two hosts collect the bitmap; with any other activity it is not recorded
        // here.
        if (activity instanceof SummaryCardsActivity) {
            ((SummaryCardsActivity) activity).bitmaps.add(bitmap);
        } else if (activity instanceof NewSummaryCardActivity) {
            ((NewSummaryCardActivity) activity).bitmaps.add(bitmap);
        }
    }
}
