/*
 * Bottom bar that inflates view_news_bottom_bar into itself and hands clicks on its new_post
 * button to an OpenStatusListener.
 */
package com.dormeto.atrium.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dormeto.atrium.R;

import unnamed.OpenStatusListener;

public class NewsBottomBarView extends LinearLayout {
  public NewsBottomBarView(Context context) {
    super(context);
    initView(context);
  }

  public NewsBottomBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // With attachToRoot set to true, the inflated views become children of this bar; both
    // constructors run this same setup.
    View rootView = inflater.inflate(R.layout.view_news_bottom_bar, this, true);
    ImageButton postButton = (ImageButton) rootView.findViewById(R.id.new_post);
    postButton.setOnClickListener(new OpenStatusListener(this, context));
  }
}
