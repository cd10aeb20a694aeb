// Stand-in for the SlidingMenu library's SlidingMenu: a FrameLayout holding the sidebar (behind)
// under the content (above); opening shifts the above view right by (width - behindOffset).
// No drag, shadow or fade: those setters are accepted and ignored.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
  public static final int TOUCHMODE_MARGIN = 0;

  public interface OnOpenListener {
    void onOpen();
  }

  private final CustomViewAbove above;
  private View behind;
  private int behindOffset;
  private boolean open;
  private OnOpenListener openListener;

  public SlidingMenu(Context context) {
    super(context);
    above = new CustomViewAbove(context);
    addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setContent(View v) {
    above.setContent(v);
  }

  public void setMenu(View v) {
    if (behind != null) removeView(behind);
    behind = v;
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.rightMargin = behindOffset;
    addView(v, 0, params);
    v.setVisibility(open ? VISIBLE : INVISIBLE);
  }

  public void setBehindOffset(int offset) {
    behindOffset = offset;
    if (behind != null) {
      ((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
      behind.requestLayout();
    }
  }

  public void setShadowWidthRes(int resId) {
  }

  public void setShadowDrawable(int resId) {
  }

  public void setFadeDegree(float degree) {
  }

  public void setTouchModeBehind(int mode) {
  }

  public void setOnOpenListener(OnOpenListener listener) {
    openListener = listener;
  }

  public boolean isMenuShowing() {
    return open;
  }

  /**
   * The move is instant here, where the library scrolls the content aside with an animation.
   */
  public void showMenu() {
    open = true;
    if (behind != null) behind.setVisibility(VISIBLE);
    above.setTranslationX(Math.max(0, getWidth() - behindOffset));
    if (openListener != null) openListener.onOpen();
  }

  public void showContent() {
    open = false;
    above.setTranslationX(0);
    if (behind != null) behind.setVisibility(INVISIBLE);
  }

  public void toggle() {
    if (open) showContent(); else showMenu();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (open) above.setTranslationX(Math.max(0, w - behindOffset));
  }
}
