package com.dormeto.atrium.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.ZoomGestureListener;
import unnamed.ZoomPanRunnable;
import unnamed.ZoomSnapRunnable;

/**
 * Image view that zooms by double tap, animated toward maxScale or back to minScale about the
 * tap point, then pans the image back within the view. The scale is the drawing matrix's own.
 */
public class ZoomImageView extends ImageView {
    public final Matrix matrix = new Matrix();
    public float minScale = 1f;
    public float maxScale = 3f;
    public float currentScale = 1f;
    public float targetScale = 1f;
    public float zoomStep = 1f;
    public float zoomRatio = 1f;
    public float focusX;
    public float focusY;
    public float currentX;
    public float currentY;
    public float targetX;
    public float targetY;
    public boolean animating;
    private final Handler handler = new Handler();
    private final Runnable snapRunnable = new ZoomSnapRunnable(this);
    private final Runnable panRunnable = new ZoomPanRunnable(this);
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
    }

    public static Handler getHandler(ZoomImageView view) {
        return view.handler;
    }

    public static Runnable getSnapRunnable(ZoomImageView view) {
        return view.snapRunnable;
    }

    public static Runnable getPanRunnable(ZoomImageView view) {
        return view.panRunnable;
    }

    /**
     * Starts the pan that centres each axis where the image is smaller than the view and closes
     * any gap at an edge where it is larger.
     */
    public static void onZoomFinished(ZoomImageView view) {
        if (view.getDrawable() == null) {
            return;
        }
        float[] values = new float[9];
        view.matrix.getValues(values);
        view.currentX = values[Matrix.MTRANS_X];
        view.currentY = values[Matrix.MTRANS_Y];
        view.targetX = bounded(view.currentX, view.getWidth(), view.getDrawable().getIntrinsicWidth() * view.currentScale);
        view.targetY = bounded(view.currentY, view.getHeight(), view.getDrawable().getIntrinsicHeight() * view.currentScale);
        view.handler.removeCallbacks(view.panRunnable);
        view.handler.post(view.panRunnable);
    }

    private static float bounded(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2;
        }
        return Math.max(viewSize - contentSize, Math.min(0, trans));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.concat(matrix);
        super.onDraw(canvas);
    }
}
