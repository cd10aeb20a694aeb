package com.dormeto.atrium.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.ImageDoubleTapListener;
import unnamed.ImageScaleListener;
import unnamed.ImageTouchListener;
import unnamed.ZoomStateListener;

/**
 * Photo page that fits its bitmap into the view, then zooms by pinch or double tap (scale 1 to 3
 * of the fitted size) and pans while zoomed, keeping the image within the view. The zoom listener
 * hears after every touch whether the image is zoomed in.
 */
public class TouchImageView extends ImageView {
    public Matrix matrix = new Matrix();
    /** 0 = no gesture, 1 = dragging, 2 = zooming. */
    public int mode = 0;
    public PointF lastTouch = new PointF();
    public PointF startTouch = new PointF();
    public float minScale = 1f;
    public float maxScale = 3f;
    /** Scale relative to the fitted size. */
    public float currentScale = 1f;
    public float viewWidth;
    public float viewHeight;
    /** Fitted image size at scale 1. */
    public float origWidth;
    public float origHeight;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public ZoomStateListener zoomStateListener;

    public TouchImageView(Context context) {
        super(context);
        setClickable(true);
        ImageTouchListener touchListener = new ImageTouchListener(this);
        scaleDetector = new ScaleGestureDetector(context, new ImageScaleListener(this, touchListener));
        gestureDetector = new GestureDetector(context, new ImageDoubleTapListener(this));
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        setOnTouchListener(touchListener);
    }

    public void setZoomListener(ZoomStateListener listener) {
        zoomStateListener = listener;
    }

    /**
     * Zooms in to maxScale about the point, or out to minScale.
     */
    public static void zoomToPoint(TouchImageView view, boolean zoomIn, float x, float y) {
        float target = zoomIn ? view.maxScale : view.minScale;
        float factor = target / view.currentScale;
        view.currentScale = target;
        view.matrix.postScale(factor, factor, x, y);
        view.fixTranslation();
        view.setImageMatrix(view.matrix);
    }

    /**
     * Moves the image back so it covers the view on each axis where it is larger, and stays
     * within the view where it is smaller.
     */
    public void fixTranslation() {
        float[] values = new float[9];
        matrix.getValues(values);
        float fixX = getFixTranslation(values[Matrix.MTRANS_X], viewWidth, origWidth * currentScale);
        float fixY = getFixTranslation(values[Matrix.MTRANS_Y], viewHeight, origHeight * currentScale);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private float getFixTranslation(float trans, float viewSize, float contentSize) {
        float minTrans = contentSize <= viewSize ? 0 : viewSize - contentSize;
        float maxTrans = contentSize <= viewSize ? viewSize - contentSize : 0;
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > maxTrans) {
            return maxTrans - trans;
        }
        return 0;
    }

    /**
     * A drag moves an axis only where the image is larger than the view.
     */
    public float getFixedDelta(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    /**
     * On a new view size the bitmap is fitted and centred, and the zoom starts over.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = MeasureSpec.getSize(widthMeasureSpec);
        float height = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || (width == viewWidth && height == viewHeight)) {
            return;
        }
        viewWidth = width;
        viewHeight = height;
        float scale = Math.min(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
        origWidth = scale * drawable.getIntrinsicWidth();
        origHeight = scale * drawable.getIntrinsicHeight();
        currentScale = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - origWidth) / 2, (height - origHeight) / 2);
        setImageMatrix(matrix);
    }
}
