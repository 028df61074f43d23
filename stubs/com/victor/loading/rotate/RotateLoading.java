// Stand-in for RotateLoading (com.victor.loading.rotate, not served): only the members this app
// calls. A view that, once started, draws two arcs turning round until it is stopped.
package com.victor.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RotateLoading extends View {

    private static final int FRAME_DELAY_MS = 16;
    private static final int DEGREES_PER_FRAME = 10;

    private boolean started;
    private int angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (started) {
                angle = (angle + DEGREES_PER_FRAME) % 360;
                invalidate();
                postDelayed(this, FRAME_DELAY_MS);
            }
        }
    };

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        if (!started) {
            started = true;
            removeCallbacks(turn);
            post(turn);
        }
    }

    public void stop() {
        started = false;
        removeCallbacks(turn);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Both arcs keep a 100-degree sweep with no shadow in this stub; the library's arcs grow
        // and shrink while turning and are drawn over shadow arcs.
        canvas.drawArc(bounds, angle, 100, false, paint);
        canvas.drawArc(bounds, angle + 180, 100, false, paint);
    }
}
