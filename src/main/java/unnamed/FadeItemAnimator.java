package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The course list's item animator. The RecyclerView stand-in draws its rows without animation, so
 * this animator adds nothing to the base class.
 */
public class FadeItemAnimator extends RecyclerView.ItemAnimator {
}
