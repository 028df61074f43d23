/*
 * Draws a circular progress indicator in onDraw from state set through its setters, each of which
 * asks for a redraw. The disc, the full grey track and the finished arc share one centre and
 * radius. The two arcs reuse one stroke paint whose colour and shader are switched between the
 * draws. Progress is clamped against the max in force when it is set, so callers set max first.
 */
package com.evdavia.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: an inner disc, a grey track and, from the top clockwise, the finished part
 * (progress out of max) in the finished colour, or painted with a shader when one is set. The
 * ring's radius is the view's smaller side divided by the ring divider (2 = touching the edges).
 */
public class GradientCircleProgress extends View {

    /**
     * Stays positive because setMax ignores zero and negatives, which keeps the sweep's division
     * in onDraw defined.
     */
    private int max = 100;
    private int progress;
    private float finishedStrokeWidth = 12f;
    private int finishedStrokeColor = Color.GREEN;
    private int unfinishedStrokeColor = Color.rgb(221, 221, 221);
    private int innerBackgroundColor = Color.TRANSPARENT;
    private float ringDivider = 2f;
    private Shader shader;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public GradientCircleProgress(Context context) {
        this(context, null);
    }

    public GradientCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.BUTT);
        innerPaint.setStyle(Paint.Style.FILL);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max; with the default max of 100, setProgress(150) stores 100 and
        // setProgress(-3) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setFinishedStrokeWidth(float width) {
        this.finishedStrokeWidth = width;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        this.finishedStrokeColor = color;
        invalidate();
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public void setShader(Shader shader) {
        this.shader = shader;
        invalidate();
    }

    public void setInnerBackgroundColor(int color) {
        this.innerBackgroundColor = color;
        invalidate();
    }

    /**
     * Must be positive; 2 gives a radius of half the smaller side, and larger values shrink the
     * ring.
     */
    public void setRingDivider(float ringDivider) {
        if (ringDivider > 0) {
            this.ringDivider = ringDivider;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the radius, so half its width is taken off to keep it inside
        // the view: a 200x300 view with divider 2 and width 12 gives 100 - 6 = 94.
        float radius = Math.min(getWidth(), getHeight()) / ringDivider - finishedStrokeWidth / 2f;
        // A view too small for the stroke draws nothing at all.
        if (radius <= 0) {
            return;
        }
        innerPaint.setColor(innerBackgroundColor);
        canvas.drawCircle(cx, cy, radius, innerPaint);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setStrokeWidth(finishedStrokeWidth);
        // The shader is cleared so the track is always plain grey, even when the finished arc has
        // one.
        ringPaint.setShader(null);
        ringPaint.setColor(unfinishedStrokeColor);
        canvas.drawArc(arcBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(finishedStrokeColor);
        // A non-null shader takes the place of the colour for this arc.
        ringPaint.setShader(shader);
        // The sweep starts at -90 degrees (the top) and runs clockwise; progress 25 of 100 gives
        // 360 * 25 / 100 = 90 degrees, ending at the right-hand side. 360f makes the product
        // float, so small fractions are not lost to integer division.
        canvas.drawArc(arcBounds, -90, 360f * progress / max, false, ringPaint);
    }
}
