/*
 * Applies pinch gestures to the shared TouchImageView. Each onScale multiplies currentScale by the
 * detector's factor, clamps it to minScale..maxScale, scales the view's matrix by the same
 * effective factor, and then calls fixTranslation. onScaleBegin sets mode 2, so the touch
 * listener's drag branch, which needs mode 1, ignores moves during a pinch.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import com.dormeto.atrium.ui.TouchImageView;

public class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	
	final TouchImageView touchImageView;

	private ImageScaleListener(TouchImageView touchImageView) {
		this.touchImageView = touchImageView;
	}

	/**
	 * The touch listener argument is ignored; only the view is kept.
	 */
	public ImageScaleListener(TouchImageView touchImageView, ImageTouchListener touchListener) {
		this(touchImageView);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		
		float mScaleFactor = detector.getScaleFactor();
		float origScale = touchImageView.currentScale;
		
		touchImageView.currentScale *= mScaleFactor;
		
		// On clamping, the factor is recomputed so the matrix stops exactly at the limit. Example:
		// scale 2.8, max 3, factor 1.2 gives 3.36, which is clamped to 3, so the factor becomes 3
		// / 2.8 ≈ 1.071.
		if (touchImageView.currentScale > touchImageView.maxScale) {
			touchImageView.currentScale = touchImageView.maxScale;
			mScaleFactor = touchImageView.maxScale / origScale;
		} else if (touchImageView.currentScale < touchImageView.minScale) {
			touchImageView.currentScale = touchImageView.minScale;
			mScaleFactor = touchImageView.minScale / origScale;
		}
		
		// If either scaled side still fits in the view, scale around the view centre to keep the
		// image centred; otherwise scale around the fingers' focus point.
		if (touchImageView.origWidth * touchImageView.currentScale <= touchImageView.viewWidth 
				|| touchImageView.origHeight * touchImageView.currentScale <= touchImageView.viewHeight) {
			touchImageView.matrix.postScale(mScaleFactor, mScaleFactor, touchImageView.viewWidth / 2, touchImageView.viewHeight / 2);
		} else {
			touchImageView.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
		}
		
		touchImageView.fixTranslation();
		
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// 2 = zooming
		touchImageView.mode = 2;
		return true;
	}
}
