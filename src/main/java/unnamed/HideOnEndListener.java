/*
 * Animation listener that sets its view GONE when the animation ends, so a collapsing view stays
 * visible while it shrinks. Start and repeat events are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class HideOnEndListener implements Animation.AnimationListener {
    final View v;

    HideOnEndListener(View v) {
        this.v = v;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.v.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
