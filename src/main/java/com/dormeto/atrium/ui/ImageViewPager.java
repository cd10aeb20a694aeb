package com.dormeto.atrium.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View pager that handles touches and whether enabled
 */
public class ImageViewPager extends ViewPager {
  private boolean enabled = true;

  public ImageViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // When disabled the pager never intercepts, so children receive the gestures.
    if (enabled) {
      return super.onInterceptTouchEvent(ev);
    }
    else {
      return false;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // When disabled the pager doesn't page on touches that reach it.
    return enabled && super.onTouchEvent(ev);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Only the flag changes; super.setEnabled is not called.
    this.enabled = enabled;
  }
}
