/*
 * Turns a double tap on the shared TouchImageView into a zoom toggle around the tapped point, and
 * always reports the tap as handled.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dormeto.atrium.ui.TouchImageView;

public class ImageDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	
	final TouchImageView touchImageView;

	public ImageDoubleTapListener(TouchImageView touchImageView) {
		this.touchImageView = touchImageView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		
		// The comparison is exact, so only a scale of exactly 1.0 zooms in (true); any other
		// scale, even 1.0001, zooms out.
		if (touchImageView.currentScale == 1.0f) {
			TouchImageView.zoomToPoint(touchImageView, true, event.getX(), event.getY());
		} else {
			TouchImageView.zoomToPoint(touchImageView, false, event.getX(), event.getY());
		}
		
		return true;
	}
}
