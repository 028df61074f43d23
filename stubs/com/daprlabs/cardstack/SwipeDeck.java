// Stand-in for SwipeDeck (com.daprlabs.cardstack, not served): only the members this app calls.
// A FrameLayout showing its adapter's cards stacked, the first one on top. The top card is
// swiped off left or right by a horizontal drag or by swipeTopCardLeft/Right(duration); when it
// has left, the callback gets its adapter position, and after the last card cardsDepleted().
package com.daprlabs.cardstack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeDeck extends FrameLayout {

    /**
     * XML attributes go only to FrameLayout here, so the visible card count, spacing and swipe
     * timing stay fixed at these constants, whereas the library's SwipeDeck reads its own
     * styleable attributes for them.
     */
    private static final int NUMBER_OF_CARDS = 3;
    private static final int CARD_SPACING_DP = 8;
    private static final int TOUCH_SWIPE_DURATION = 200;

    private Adapter adapter;
    private SwipeEventCallback eventCallback;
    // Adapter position of the card on top; cards.get(0) shows it.
    private int topPosition;
    private final List<View> cards = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCards();
        }
    };

    private final int touchSlop;
    private float downX, downY;
    private boolean tracking, dragging;

    public SwipeDeck(Context context) {
        this(context, null);
    }

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        topPosition = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showCards();
    }

    public void setEventCallback(SwipeEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public View getTopCard() {
        return cards.isEmpty() ? null : cards.get(0);
    }

    public void swipeTopCardLeft(int duration) {
        swipeTopCard(false, duration);
    }

    public void swipeTopCardRight(int duration) {
        swipeTopCard(true, duration);
    }

    /** Shows the cards from topPosition on, at most NUMBER_OF_CARDS, the top one drawn last. */
    private void showCards() {
        for (View card : cards) {
            removeView(card);
        }
        cards.clear();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int position = topPosition; position < count && cards.size() < NUMBER_OF_CARDS; position++) {
            cards.add(adapter.getView(position, null, this));
        }
        for (int i = cards.size() - 1; i >= 0; i--) {
            addView(cards.get(i));
        }
        placeCards();
    }

    /** Adds the next card under the stack after the top one left. */
    private void refillCards() {
        int count = adapter != null ? adapter.getCount() : 0;
        int next = topPosition + cards.size();
        while (cards.size() < NUMBER_OF_CARDS && next < count) {
            View card = adapter.getView(next, null, this);
            cards.add(card);
            addView(card, 0);
            next++;
        }
        placeCards();
    }

    private void placeCards() {
        float spacing = CARD_SPACING_DP * getResources().getDisplayMetrics().density;
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            card.setTranslationX(0);
            card.setRotation(0);
            card.setTranslationY(i * spacing);
        }
    }

    private void swipeTopCard(final boolean right, int duration) {
        if (cards.isEmpty()) {
            return;
        }
        final View card = cards.remove(0);
        final int position = topPosition;
        topPosition++;
        refillCards();
        float distance = Math.max(getWidth(), card.getWidth()) * 1.5f;
        card.animate()
                .translationX(right ? distance : -distance)
                .rotation(right ? 30 : -30)
                .setDuration(Math.max(0, duration))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(card);
                        if (eventCallback != null) {
                            if (right) {
                                eventCallback.cardSwipedRight(position);
                            } else {
                                eventCallback.cardSwipedLeft(position);
                            }
                            if (adapter != null && position == adapter.getCount() - 1) {
                                eventCallback.cardsDepleted();
                            }
                        }
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View top = getTopCard();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = top != null && ev.getX() >= top.getLeft() && ev.getX() <= top.getRight()
                        && ev.getY() >= top.getTop() + top.getTranslationY() && ev.getY() <= top.getBottom() + top.getTranslationY();
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                if (tracking && eventCallback != null) {
                    eventCallback.cardActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && top != null) {
                    float dx = ev.getX() - downX;
                    if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (dragging) {
                        top.setTranslationX(dx);
                        top.setRotation(getWidth() > 0 ? 15 * dx / getWidth() : 0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    if (eventCallback != null) {
                        eventCallback.cardActionUp();
                    }
                    if (dragging && top != null) {
                        dragging = false;
                        float dx = ev.getX() - downX;
                        if (Math.abs(dx) > getWidth() / 3f) {
                            swipeTopCard(dx > 0, TOUCH_SWIPE_DURATION);
                        } else {
                            top.animate().translationX(0).rotation(0).setDuration(TOUCH_SWIPE_DURATION);
                        }
                        return true;
                    }
                    if (eventCallback != null) {
                        eventCallback.cardClicked(topPosition);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging && top != null) {
                    top.animate().translationX(0).rotation(0).setDuration(TOUCH_SWIPE_DURATION);
                }
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev) || tracking;
    }

    public interface SwipeEventCallback {

        void cardActionDown();

        void cardActionUp();

        void cardClicked(int position);

        void cardSwipedLeft(int position);

        void cardsDepleted();

        void cardSwipedRight(int position);
    }
}
