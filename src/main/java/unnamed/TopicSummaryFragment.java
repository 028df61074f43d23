/*
 * Shows a topic's stored summary cards in a swipe deck inside AutoPlayContent and keeps the
 * activity's read count in step. setTopicId must be called before the view is built, because
 * initViews reads the cards for topicId. When only the cover or nothing is stored, initViews asks
 * the activity to fetch the cards and returns. Otherwise it sets the activity's counters and
 * attaches the swipe callback and the adapter. Every swipe goes through cardRead, and emptying the
 * deck marks the topic's element at 100 before handing over to the video.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daprlabs.cardstack.SwipeDeck;
import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.AutoPlayContent;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.SummaryCard;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.List;

import libs.edunxt.com.activityhandler.BaseFragment;

/**
 * The summary cards of the topic AutoPlayContent is playing. Cards not stored yet are fetched
 * through the activity (loadSummaryCards; its handler shows this fragment again once they are
 * stored). Each swiped card is recorded as read and moves the activity's "x/y" ring; after the
 * last card the activity goes on to the topic's video.
 */
public class TopicSummaryFragment extends BaseFragment {

    /**
     * One shared instance, created on the first getInstance call; topicId and summaryCards stay on
     * it between showings.
     */
    public static TopicSummaryFragment instance;
    public String topicId;
    public SwipeDeck cardDeck;
    public List<SummaryCard> summaryCards;

    public static TopicSummaryFragment getInstance() {
        if (instance == null) {
            instance = new TopicSummaryFragment();
        }
        return instance;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_topic_summary, container, false);
    }

    @Override
    public void getViewReferences(View view) {
        cardDeck = (SwipeDeck) view.findViewById(R.id.sd_topic_cards);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        final AutoPlayContent player = (AutoPlayContent) getActivity();
        summaryCards = CourseCacheDatabase.getInstance(player).getSummaryCards(topicId);
        // The first card is the stack's cover; with nothing more stored the cards are fetched.
        if (summaryCards.size() <= 1) {
            // For example, one stored row (the cover alone) gives size 1, so the fetch starts and
            // the deck stays empty until the activity shows this fragment again.
            player.loadSummaryCards();
            return;
        }
        player.completedCount = 0;
        // The cover is not counted: five stored rows give a total of 4.
        player.totalCount = summaryCards.size() - 1;
        player.updateCardProgress();
        cardDeck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardActionDown() {
            }

            @Override
            public void cardActionUp() {
            }

            @Override
            public void cardClicked(int position) {
            }

            @Override
            public void cardSwipedLeft(int position) {
                // Left and right swipes are treated the same; the direction carries no meaning
                // here.
                cardRead(player, position);
            }

            @Override
            public void cardsDepleted() {
                // The topic id is looked up as an element key. When nothing matches, progress is
                // not updated, but the video still follows.
                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(player).findElementByKey(topicId);
                if (element != null) {
                    CourseCacheDatabase.getInstance(player).updateProgressMax(100, element.getID());
                }
                player.showVideoInProgress();
            }

            @Override
            public void cardSwipedRight(int position) {
                cardRead(player, position);
            }
        });
        // The adapter gets the same list that cardRead indexes, so deck positions and list
        // positions match.
        cardDeck.setAdapter(new SummaryCardAdapter(player, summaryCards));
    }

    /** The cover (position 0) is not counted. */
    public void cardRead(AutoPlayContent player, int position) {
        SummaryCard card = summaryCards.get(position);
        // Cards without a nodeid have no key for the cards table, so they are not recorded.
        if (position == 0 || card.nodeid == null) {
            return;
        }
        // Stores the read time and the card's deck position, both keyed by nodeid.
        CourseCacheDatabase.getInstance(player).updateCardsTable(card.nodeid, SMUDEUtils.getDateTime());
        CourseCacheDatabase.getInstance(player).updateCardsOrder(card.nodeid, String.valueOf(position));
        // The count is set, not incremented: swiping the card at position 3 shows 3 read, which is
        // the number of non-cover cards up to and including it.
        player.completedCount = position;
        player.updateCardProgress();
    }
}
