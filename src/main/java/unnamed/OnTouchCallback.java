/*
 * Turns raw touch events into three calls, one for press, one for release and one for cancel,
 * which subclasses implement. The events arrive through onTouch; all other actions are ignored,
 * and the touch is always consumed.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that reports a press, its release and its cancel as three callbacks. It takes
 * the touch (returns true) so that the release and cancel of a press reach it.
 */
public abstract class OnTouchCallback implements View.OnTouchListener {

    public final Context context;

    public OnTouchCallback(Context context) {
        this.context = context;
    }

    public abstract void onTouchDown();

    public abstract void onTouchUp();

    public abstract void onTouchCancel();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getActionMasked removes the pointer-index bits, so each case matches whichever finger
        // caused it; a second finger's press (ACTION_POINTER_DOWN) and finger movement go to the
        // default branch and trigger no call.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel();
                break;
            default:
                break;
        }
        // Returning true even for ignored actions keeps the view sending the rest of the gesture
        // here. If it returned false on ACTION_DOWN, onTouchUp and onTouchCancel would never be
        // called.
        return true;
    }
}
