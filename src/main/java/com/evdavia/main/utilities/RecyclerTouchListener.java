/*
 * Turns raw touch events seen during interception into tap and long-press callbacks via a
 * GestureDetector. onInterceptTouchEvent feeds every event to the detector and fires onClick when
 * it reports a completed single tap, while long presses are delivered from the detector's own
 * callback. Returning false from interception leaves scrolling and child touch handling untouched.
 */
package com.evdavia.main.utilities;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on RecyclerView children to a ClickListener, together with the
 * position that getChildAdapterPosition returns for the child.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public GestureDetector gestureDetector;
    public ClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true for the finishing
                // up event of a tap, which is what triggers onClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The child is looked up at the press point; a press over empty space calls
                // nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // A position of RecyclerView.NO_POSITION (-1) is passed through unchanged when the child
        // has no adapter position yet.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {

            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Never claims the gesture, so the RecyclerView still scrolls and children still receive
        // the events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }
}
