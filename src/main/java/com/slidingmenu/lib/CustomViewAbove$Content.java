/*
 * A FrameLayout content container holding a CustomViewAbove reference; it keeps default touch
 * handling except that touches left of its left padding are never intercepted.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomViewAbove$Content extends FrameLayout
{

    public CustomViewAbove$Content(CustomViewAbove customViewAbove, Context context)
    {
        super(context);
        this.customViewAbove = customViewAbove;
    }

    public boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        // Touches inside the left padding are not intercepted
        if(motionevent.getX() < (float)getPaddingLeft())
        {
            // Returning false passes the event on to child views rather than claiming it for this
            // layout.
            return false;
        } else
        {
            return super.onInterceptTouchEvent(motionevent);
        }
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        return super.onTouchEvent(motionevent);
    }

    final CustomViewAbove customViewAbove;
}
