// Stand-in for androidx CardView (not served): only the members this app calls.
// A FrameLayout drawn on a rounded card background of the given colour.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    private final GradientDrawable cardBackground = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // XML card attributes such as cardBackgroundColor are ignored here, unlike CardView, and
        // no elevation shadow is drawn.
        cardBackground.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        cardBackground.setColor(Color.WHITE);
        setBackground(cardBackground);
    }

    public void setCardBackgroundColor(int color) {
        cardBackground.setColor(color);
        invalidate();
    }
}
