/*
 * Routes each touch on a TouchImageView. The gesture detector sees the event first; if it consumes
 * it, the view only redraws. Otherwise the scale detector gets the event and a one-finger drag
 * moves the shared matrix, bounded by getFixedDelta and fixTranslation. The mode field is shared
 * with ImageScaleListener (0 none, 1 drag, 2 zoom). After every event the zoom state listener, if
 * set, is told whether the scaled width fits the view.
 */
package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.dormeto.atrium.ui.TouchImageView;

public class ImageTouchListener implements View.OnTouchListener {
	
	final TouchImageView touchImageView;

	public ImageTouchListener(TouchImageView touchImageView) {
		this.touchImageView = touchImageView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		try {
			// A consumed event skips the scale detector and the drag handling entirely.
			if (touchImageView.gestureDetector.onTouchEvent(event)) {
				touchImageView.invalidate();
			} else {
				touchImageView.scaleDetector.onTouchEvent(event);
				PointF touchPoint = new PointF(event.getX(),event.getY());

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchImageView.lastTouch.set(touchPoint);
					touchImageView.startTouch.set(touchImageView.lastTouch);
					// 1 = dragging
					touchImageView.mode = 1;
					break;

				case MotionEvent.ACTION_MOVE:
					// Moves pan the image only while dragging; once a pinch sets mode 2, moves are
					// left to the scale listener.
					if (touchImageView.mode == 1) {
						float deltaX = touchPoint.x - touchImageView.lastTouch.x;
						float deltaY = touchPoint.y - touchImageView.lastTouch.y;

						// Each axis is bounded separately, using that axis's view size and its
						// current scaled image size.
						float fixX = touchImageView.getFixedDelta(deltaX,touchImageView.viewWidth, touchImageView.origWidth * touchImageView.currentScale);
						float fixY = touchImageView.getFixedDelta(deltaY,touchImageView.viewHeight, touchImageView.origHeight * touchImageView.currentScale);

						touchImageView.matrix.postTranslate(fixX, fixY);
						touchImageView.fixTranslation();
						// lastTouch moves with the finger, so the next delta is measured from this
						// event rather than from the start.
						touchImageView.lastTouch.set(touchPoint.x, touchPoint.y);
					}
					break;

				case MotionEvent.ACTION_UP:
					// 0 = no gesture
					touchImageView.mode = 0;
					// The cast truncates. Example: down at (100,100) and up at (102.9,101) gives
					// diffs 2 and 1, both under 3, so the touch counts as a click.
					int xDiff = (int) Math.abs(touchPoint.x -touchImageView.startTouch.x);
					int yDiff = (int) Math.abs(touchPoint.y -touchImageView.startTouch.y);
					
					// Barely moved: treat as a click
					if (xDiff < 3 && yDiff < 3) {
						touchImageView.performClick();
					}
					break;

				case MotionEvent.ACTION_POINTER_UP:
					touchImageView.mode = 0;
					break;

				}

				touchImageView.setImageMatrix(touchImageView.matrix);
				touchImageView.invalidate();
			}

			return true;
		} finally {
			// This runs in finally, so the listener is notified on every touch, including consumed
			// ones; only the width is compared.
			if (touchImageView.zoomStateListener != null) {
				if (touchImageView.origWidth * touchImageView.currentScale <= touchImageView.viewWidth) {
					touchImageView.zoomStateListener.onZoomedOut();
				}
				else {
					touchImageView.zoomStateListener.onZoomedIn();
				}
			}
		}
	}
}
