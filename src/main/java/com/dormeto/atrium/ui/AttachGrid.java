package com.dormeto.atrium.ui;

import android.content.Context;
import android.widget.GridLayout;
import android.util.AttributeSet;

/**
 * GridLayout with only the two inflation constructors. It adds no behavior.
 */
public class AttachGrid extends GridLayout {
    public AttachGrid(final Context context) {
        super(context);
    }

    public AttachGrid(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
