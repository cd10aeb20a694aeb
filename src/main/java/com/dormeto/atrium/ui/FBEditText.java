/*
 * An EditText that keeps the text it holds when saved view state is restored, while the rest of
 * that state is restored normally.
 */
package com.dormeto.atrium.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.EditText;

public class FBEditText extends EditText {

    public FBEditText(Context context) {
        super(context);
    }

    public FBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The text is captured before super restores the state and written back after, so saved text
     * never replaces what the field already shows.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        String currentText = getText().toString();
        super.onRestoreInstanceState(state);
        setText(currentText);
    }
}
