/*
 * RecyclerView that halves the vertical fling speed and leaves the horizontal speed as given.
 */
package com.evdavia.main.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SMUDERecyclerView extends RecyclerView {
    public SMUDERecyclerView(Context context) {
        super(context);
    }

    public SMUDERecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SMUDERecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The float product is truncated toward zero, so a velocity of 2001 becomes 1000 and -2001
        // becomes -1000.
        return super.fling(velocityX, (int) (velocityY * 0.5f));
    }
}
