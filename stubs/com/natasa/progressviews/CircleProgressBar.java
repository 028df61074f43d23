// Stand-in for CircleProgressBar (com.natasa.progressviews, not served): only the members this
// app calls. A view that keeps a progress value (0..100) and draws it as an arc over a
// background circle, from the start angle, with round or flat ends.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private float progress;
    private int startPositionInDegrees = 270;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    /**
     * This stub hands the XML attributes only to View and reads none itself, so the gray, blue and
     * 5 dp stroke always hold; the library reads its own styled attributes for colors and widths.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = 5 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.BLUE);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setRoundEdgeProgress(boolean roundEdge) {
        progressPaint.setStrokeCap(roundEdge ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    public void setStartPositionInDegrees(int degrees) {
        this.startPositionInDegrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        circle.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(circle, backgroundPaint);
        canvas.drawArc(circle, startPositionInDegrees, 360 * progress / 100, false, progressPaint);
    }
}
