package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class AnimatableImageTarget extends ImageViewTarget<GlideDrawable> {
  public int numberOfLoops;
  public GlideDrawable animatable;

  public AnimatableImageTarget(ImageView view) {
    // Default loop count is -1.
    this(view, -1);
  }

  public AnimatableImageTarget(ImageView view, int numberOfLoops) {
    super(view);
    this.numberOfLoops = numberOfLoops;
  }

  @Override
  public void onStart() {
    if (animatable != null) {
      animatable.start();
    }
  }

  @Override
  public void onStop() {
    if (animatable != null) {
      animatable.stop();
    }
  }

  @Override
  public void onResourceReady(GlideDrawable resource,
      GlideAnimation<? super GlideDrawable> animation) {
    // Counts as square when the width-to-height ratio is within 0.05 of 1, e.g. 100x104 gives
    // 0.96.
    final float DELTA = 0.05f;
    // Only non-animated drawables get the square crop.
    if (!resource.isAnimated()) {
      float width = view.getWidth(), height = view.getHeight();
      float imageWidth = resource.getIntrinsicWidth(), imageHeight = resource.getIntrinsicHeight();
      // A zero view height makes the ratio infinite or NaN, so no crop happens.
      float viewRatio = width / height, imageRatio = imageWidth / imageHeight;
      if (Math.abs(viewRatio - 1) <= DELTA && Math.abs(imageRatio - 1) <= DELTA) {
        resource = new SquaringDrawable(resource, view.getWidth());
      }
    }
    super.onResourceReady(resource, animation);
    // Stored after super so onStart and onStop act on the drawable now shown.
    animatable = resource;
    animatable.setLoopCount(numberOfLoops);
    animatable.start();
  }

  @Override
  public void setResource(GlideDrawable resource) {
    view.setImageDrawable(resource);
  }
}
