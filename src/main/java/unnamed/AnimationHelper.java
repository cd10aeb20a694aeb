/*
 * Builds vertical scale animations that collapse or expand a view, plus an endlessly repeating
 * rotation for a menu item's refresh icon. animateVisibility pairs each animation with a listener.
 * On expand the view is made visible at once; on collapse it stays visible until HideOnEndListener
 * sets it GONE at the end. resetActionView stops the rotation and removes the action view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.R;

public class AnimationHelper {

    public static Animation createCollapseAnimation(long durationMillis) {
        // Only Y scales, from 1 to 0, with the pivot at the top, so the view shrinks upward toward
        // its top edge.
        final ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0f, 0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(durationMillis);
        // With fill disabled the view goes back to full size after the animation, so the end
        // listener must hide it.
        anim.setFillEnabled(false);
        return anim;
    }

    public static Animation createExpandAnimation(View targetView, long durationMillis) {
        // The Y pivot is at the view's current height, so it grows from the bottom up. A view
        // never laid out has height 0, so it grows from the top instead.
        final ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0f, targetView.getHeight());
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(durationMillis);
        anim.setFillEnabled(false);

        return anim;
    }

    public static void startRefreshAnimation(final Context context, MenuItem menuItem) {
        Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        rotation.setRepeatCount(Animation.INFINITE);

        View iconView = menuItem.getActionView();

        // If the item has no action view, the layout is inflated and its icon child is animated.
        // If an action view already exists, that whole view is rotated instead.
        if (iconView == null) {
            final RelativeLayout refreshActionView =
                    (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_refresh_animated, null);
            refreshActionView.setMinimumHeight((int)context.getResources().getDimension(R.dimen.actionbar_height));
            iconView = refreshActionView.findViewById(R.id.icon);
            menuItem.setActionView(refreshActionView);
        }

        iconView.startAnimation(rotation);
    }

    public static void animateVisibility(View v, boolean visible, long... durationMillisOpt) {
        // The default is 150 ms. Only the first optional value is used.
        long durationMillis = 150;

        if (durationMillisOpt != null && durationMillisOpt.length > 0) {
            durationMillis = durationMillisOpt[0];
        }

        if (visible) {
            // Views that are already visible are skipped, so a running expand is not restarted.
            if(v.getVisibility() != View.VISIBLE) {
                final Animation anim = createExpandAnimation(v, durationMillis);
                anim.setAnimationListener(new ExpandAnimationListener());
                v.startAnimation(anim);
                v.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE views still get a collapse animation. Only GONE views are skipped.
            if(v.getVisibility() != View.GONE) {
                final Animation anim = createCollapseAnimation(durationMillis);
                anim.setAnimationListener(new HideOnEndListener(v));
                v.startAnimation(anim);
            }
        }
    }

    public static void resetActionView(MenuItem menuItem) {
        if (menuItem != null) {
            final View actionView = menuItem.getActionView();

            if (actionView != null) {
                actionView.clearAnimation();
            }

            // The action view is collapsed before it is cleared, so the item returns to its normal
            // state.
            menuItem.collapseActionView();
            menuItem.setActionView(null);
        }
    }
}
