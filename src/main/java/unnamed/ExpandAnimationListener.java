package unnamed;

import android.view.animation.Animation;

/**
 * Listener of the expand animation. The view is made VISIBLE as the animation starts, so no stage
 * needs anything more.
 */
final class ExpandAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
