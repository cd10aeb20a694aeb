/*
 * Steps a ZoomImageView's scale toward targetScale around focusX/focusY. Each run covers part of
 * the remaining ratio (20% going up, 50% going down), applies it to the matrix and reposts itself
 * in 15 ms. When the ratio is within 5% of 1, or a step would overshoot, it applies the exact
 * remaining ratio, clears animating, stops and calls onZoomFinished.
 */
package unnamed;

import com.dormeto.atrium.ui.ZoomImageView;

public class ZoomSnapRunnable implements Runnable {

	final ZoomImageView zoomImageView; 

	public ZoomSnapRunnable(ZoomImageView zoomImageView) {
		this.zoomImageView = zoomImageView;
	}
	
	public void run() {
		// Ratio between the target scale and the current scale
		float distance = zoomImageView.targetScale / zoomImageView.currentScale;

		// Example going up: target 3, current 1 gives step 1 + 2 × 0.2 = 1.4, so the scale becomes
		// 1.4; the next ratio 2.14 gives step 1.229 and scale 1.72. Going down: target 1, current
		// 3 gives step 1 - 0.667 × 0.5 ≈ 0.667, so the scale becomes 2, then 1.5.
		if (Math.abs(distance - 1.0f) > 0.05) {

			zoomImageView.animating = true;

			if (zoomImageView.targetScale > zoomImageView.currentScale) {
				zoomImageView.zoomStep = 1.0f + ((distance - 1.0f) * 0.20f);

				zoomImageView.currentScale *= zoomImageView.zoomStep;

				// An overshooting step is undone, and a step of 1.0 signals the finishing branch
				// below.
				if (zoomImageView.currentScale > zoomImageView.targetScale) {
					zoomImageView.currentScale /= zoomImageView.zoomStep;
					zoomImageView.zoomStep = 1.0f;
				}
			} else {
				zoomImageView.zoomStep = 1.0f - ((1.0f - distance) * (0.5f));

				zoomImageView.currentScale *= zoomImageView.zoomStep;

				if (zoomImageView.currentScale < zoomImageView.targetScale) {
					zoomImageView.currentScale /= zoomImageView.zoomStep;
					zoomImageView.zoomStep = 1.0f;
				}
			}

			// The step equals 1.0 only after an overshoot was undone, so this branch keeps
			// animating.
			if (zoomImageView.zoomStep != 1.0f) {
				zoomImageView.matrix.postScale(zoomImageView.zoomStep, zoomImageView.zoomStep, zoomImageView.focusX, zoomImageView.focusY);
				ZoomImageView.getHandler(zoomImageView).postDelayed(ZoomImageView.getSnapRunnable(zoomImageView), 15);
				zoomImageView.invalidate();
			} else {
				zoomImageView.animating = false;
				zoomImageView.zoomStep = 1.0f;
				// Scaling by target / current brings the matrix exactly to targetScale before
				// currentScale is set to match.
				zoomImageView.matrix.postScale(zoomImageView.targetScale / zoomImageView.currentScale, zoomImageView.targetScale / zoomImageView.currentScale, zoomImageView.focusX, zoomImageView.focusY);
				zoomImageView.currentScale = zoomImageView.targetScale;
				// Drops any repost still pending, so no further step runs after the finish.
				ZoomImageView.getHandler(zoomImageView).removeCallbacks(ZoomImageView.getSnapRunnable(zoomImageView));
				zoomImageView.invalidate();

				ZoomImageView.onZoomFinished(zoomImageView);
			}

		} else {
			zoomImageView.animating = false;
			zoomImageView.zoomStep = 1.0f;
			// Same exact finish as above, taken when the remaining ratio is already within 5%.
			zoomImageView.matrix.postScale(zoomImageView.targetScale / zoomImageView.currentScale, zoomImageView.targetScale / zoomImageView.currentScale, zoomImageView.focusX, zoomImageView.focusY);
			zoomImageView.currentScale = zoomImageView.targetScale;
			ZoomImageView.getHandler(zoomImageView).removeCallbacks(ZoomImageView.getSnapRunnable(zoomImageView));
			zoomImageView.invalidate();

			ZoomImageView.onZoomFinished(zoomImageView);
		}
	}
}
