/*
 * Draws one straight line across the view from its bottom-left corner to its top-right corner.
 * init builds the paint once, using the neon_red color resource and a stroke width of 30.
 */
package com.evdavia.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evdavia.imamanipal.R;

public class DiagonalLineView extends View {
    public Paint linePaint;
    public int lineColor;

    public DiagonalLineView(Context context) {
        super(context);
        init(context);
    }

    public DiagonalLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiagonalLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        lineColor = context.getResources().getColor(R.color.neon_red);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(30);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Canvas y grows downward, so (0, height) is the bottom-left corner. In a 100 by 50 view
        // the line runs from (0,50) to (100,0). The stroke is centered on this path, so its ends
        // are partly clipped at the corners.
        canvas.drawLine(0, height, width, 0, linePaint);
    }
}
