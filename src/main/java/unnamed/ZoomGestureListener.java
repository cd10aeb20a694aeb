/*
 * Starts an animated double-tap zoom on a ZoomImageView. It records the tap as the focus point,
 * picks maxScale as the target unless the scale is already within 0.1 of it (then minScale),
 * stores zoomRatio, and posts the snap runnable, which steps the scale over later frames.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dormeto.atrium.ui.ZoomImageView;

public class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ZoomImageView zoomImageView;

	public ZoomGestureListener(ZoomImageView zoomImageView) {
		this.zoomImageView = zoomImageView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// With false, the detector's onTouchEvent reports ACTION_DOWN as unhandled.
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Double tap has occurred, are we already zoomed in?
		if (!zoomImageView.animating) {
			zoomImageView.zoomStep = 1.0f;

			zoomImageView.animating = true;

			float distanceForCurrentZoom = Math.abs(zoomImageView.currentScale - zoomImageView.maxScale);

			zoomImageView.focusX = e.getX();
			zoomImageView.focusY = e.getY();

			// Are we already zoomed in? If yes, we'll be zooming out
			if (distanceForCurrentZoom > 0.1) {
				zoomImageView.targetScale = zoomImageView.maxScale;
			} else
				zoomImageView.targetScale = zoomImageView.minScale;

			zoomImageView.zoomRatio = zoomImageView.targetScale / zoomImageView.currentScale;

			// Removing before posting leaves a single snap chain running.
			ZoomImageView.getHandler(zoomImageView).removeCallbacks(ZoomImageView.getSnapRunnable(zoomImageView));

			ZoomImageView.getHandler(zoomImageView).post(ZoomImageView.getSnapRunnable(zoomImageView));

		}

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		// Flings keep the default behaviour.
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
