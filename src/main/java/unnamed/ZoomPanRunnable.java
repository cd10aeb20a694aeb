/*
 * Animates a pan of the ZoomImageView's matrix toward targetX/targetY. Each run refreshes the
 * scale and translation from the matrix, moves 30% of the remaining gap, and reposts itself after
 * 25 ms. Once both gaps are under 5 px, it translates exactly onto the target, clears animating
 * and stops.
 */
package unnamed;

import android.graphics.Matrix;

import com.dormeto.atrium.ui.ZoomImageView;

public class ZoomPanRunnable implements Runnable {

	final ZoomImageView zoomImageView;

	public ZoomPanRunnable(ZoomImageView zoomImageView) {
		this.zoomImageView = zoomImageView;
	}
	
	public void run() {
		// The check uses currentX/currentY stored on the previous run, so it sees the gap as it
		// was before that run's move.
		if (Math.abs(zoomImageView.targetX - zoomImageView.currentX) < 5 && Math.abs(zoomImageView.targetY - zoomImageView.currentY) < 5) {
			zoomImageView.animating = false;
			ZoomImageView.getHandler(zoomImageView).removeCallbacks(ZoomImageView.getPanRunnable(zoomImageView));

			float[] curMatrix = new float[9];

			zoomImageView.matrix.getValues(curMatrix);

			zoomImageView.currentScale = curMatrix[Matrix.MSCALE_X];
			zoomImageView.currentX = curMatrix[Matrix.MTRANS_X];
			zoomImageView.currentY = curMatrix[Matrix.MTRANS_Y];

			float xDiff = zoomImageView.targetX - zoomImageView.currentX;
			float yDiff = zoomImageView.targetY - zoomImageView.currentY;

			// This last translate lands exactly on the target, with no 30% easing.
			zoomImageView.matrix.postTranslate(xDiff, yDiff);
		} else {
			zoomImageView.animating = true;
			float[] curMatrix = new float[9];

			zoomImageView.matrix.getValues(curMatrix);

			zoomImageView.currentScale = curMatrix[Matrix.MSCALE_X];
			zoomImageView.currentX = curMatrix[Matrix.MTRANS_X];
			zoomImageView.currentY = curMatrix[Matrix.MTRANS_Y];

			// Example: a 100 px gap shrinks to 70, 49, 34.3 and so on, losing 30% per frame until
			// it drops under 5.
			float xDiff = 0.3f * (zoomImageView.targetX - zoomImageView.currentX);
			float yDiff = 0.3f * (zoomImageView.targetY - zoomImageView.currentY);

			zoomImageView.matrix.postTranslate(xDiff, yDiff);

			ZoomImageView.getHandler(zoomImageView).postDelayed(this, 25);
		}

		zoomImageView.invalidate();

	}
}
