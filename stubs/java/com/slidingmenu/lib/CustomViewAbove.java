// Stand-in for the SlidingMenu library's CustomViewAbove: the layer above the sidebar that holds
// the activity's content inside a CustomViewAbove$Content and slides sideways to uncover the sidebar.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class CustomViewAbove extends FrameLayout {
  private final CustomViewAbove$Content content;

  public CustomViewAbove(Context context) {
    super(context);
    content = new CustomViewAbove$Content(this, context);
    addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setContent(View v) {
    content.removeAllViews();
    content.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }
}
