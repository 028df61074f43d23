/*
 * Plays an Animation on the target's view when Glide delivers a resource, asking the provider for
 * the animation on every call.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * Starts an animation on the holder's view and always returns false.
 */
public class ViewAnimator<R> implements GlideAnimation<R> {
    public interface AnimationProvider {
        Animation getAnimation();
    }

    public final AnimationProvider animationProvider;

    public ViewAnimator(AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public boolean animate(R r, ViewAdapter current) {
        View view = current.getView();

        if (view != null) {
            view.clearAnimation();
            // Any running animation is cleared first so the new one starts from its beginning; a
            // null view skips both steps.
            view.startAnimation(animationProvider.getAnimation());
        }

        // Returning false tells Glide that the animation did not set the resource, so Glide still
        // sets the resource on the target itself.
        return false;
    }
}
