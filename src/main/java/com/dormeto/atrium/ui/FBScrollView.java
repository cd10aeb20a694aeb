/*
 * A ScrollView that forwards each change of scroll position to one optional listener.
 */
package com.dormeto.atrium.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import com.dormeto.atrium.FBApplication;

import unnamed.ScrollViewListener;

public class FBScrollView extends ScrollView {

    /**
     * Class name for log messages
     */
    private static final String TAG = FBApplication.tagWithPrefix("FBScrollView");

    /**
     * Scroll listener
     */
    private ScrollViewListener scrollListener;

    public FBScrollView(Context context) {
        super(context);
    }

    public FBScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener runs after the view has handled the scroll. Anything it throws is logged and
     * swallowed, so a failing listener cannot stop scrolling.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            try {
                scrollListener.onScrollChanged(this, l, t, oldl, oldt);
            } catch (Throwable th) {
                Log.e(TAG, "Failed to notify listener about scroll event!", th);
            }
        }
    }

    /**
     * Only one listener is kept: a new call replaces it, and null turns notification off.
     */
    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollListener = listener;
    }
}
