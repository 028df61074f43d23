/*
 * Custom view that turns a tap into a menu-item selection. On a finger-down event it measures the
 * distance from the touch to each item's center, and for the first item within radius it calls the
 * registered listener. Items live in a list that every constructor creates empty, and the paints
 * are built once inflation finishes.
 */
package com.evdavia.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CircleMenu extends View {

    public Paint bluePaint;
    public Paint grayPaint;
    public Paint blackPaint;

    public OnMenuItemClickListener listener;

    public int radius = 60;

    public ArrayList<MenuItem2> items;

    public interface OnMenuItemClickListener {
        void onItemClick(MenuItem2 displayedItem);
    }


    public CircleMenu(Context context) {
        super(context);
        initItems();
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItems();
    }

    public CircleMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItems();
    }

    /**
     * Every constructor calls this, so items is never null. The list starts empty, and until items
     * are added, touches fall through to default handling.
     */
    public final void initItems(){
        items = new ArrayList<>();
        List<String> stringItems = new ArrayList<>();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        bluePaint = new Paint();
        bluePaint.setColor(Color.BLUE);

        grayPaint = new Paint();
        grayPaint.setColor(Color.DKGRAY);

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (MenuItem2 item : items) {
                // Example: with a center at (100,100) and a touch at (136,148), dx is 36 and dy is
                // 48, giving a distance of 60. That equals radius, so it counts as a hit. Items
                // are checked in list order, so where circles overlap the earlier item wins.
                double dist = Math.hypot(event.getX() - MenuItem2.getCenterX(item), event.getY() - MenuItem2.getCenterY(item));
                if (dist <= radius) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                    // The event is consumed even when no listener is set.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }






    public static class MenuItem2 {
        public int centerX;
        public int centerY;
        public static int getCenterX(MenuItem2 item) {
            return item.centerX;
        }
        public static int getCenterY(MenuItem2 item) {
            return item.centerY;
        }
    }
}
