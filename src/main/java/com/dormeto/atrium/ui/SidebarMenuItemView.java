/*
 * A sidebar row with an icon and a text label inflated from view_sidebar_menu_item; setAttributes
 * replaces both from resource ids.
 */
package com.dormeto.atrium.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormeto.atrium.R;

public class SidebarMenuItemView extends RelativeLayout {
    public SidebarMenuItemView(final Context context) {
        super(context);
        initViews(context, null);
    }

    public SidebarMenuItemView(final Context context, final AttributeSet a) {
        super(context, a);
        initViews(context, a);
    }

    private ImageView icon;
    private TextView label;

    /**
     * The attribute set is passed in but not read here.
     */
    private void initViews(final Context context, final AttributeSet a) {
        LayoutInflater.from(context).inflate(R.layout.view_sidebar_menu_item, this, true);
        icon = (ImageView) findViewById(R.id.icon);
        label = (TextView) findViewById(R.id.text);
    }

    /**
     * Both arguments must be valid resource ids; SidebarMenu calls this again each time the sound
     * item changes.
     */
    public void setAttributes(final int iconRes, final int labelRes) {
        icon.setImageResource(iconRes);
        label.setText(labelRes);
    }
}
