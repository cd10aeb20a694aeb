/*
 * A chat input made of a smiley button, a text field and a send button, inflated into this layout.
 * Button clicks go through click-listener objects that call back into notifySmileyClicked and
 * notifySendClicked. Those methods forward to the single InputViewListener if one is set.
 */
package com.dormeto.atrium.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dormeto.atrium.R;

import unnamed.InputViewListener;
import unnamed.SendClickListener;
import unnamed.Smiley;
import unnamed.SmileyClickListener;

public class FBTextInputView extends RelativeLayout {

    protected ImageButton smileyButton;

    protected EditText inputField;

    protected Button sendButton;

    private InputViewListener listener;

    public FBTextInputView(Context context) {
        super(context);
        initViews(context);
    }

    public FBTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot true places the inflated views inside this layout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_text_input, this, true);

        smileyButton = (ImageButton) findViewById(R.id.chat_smiley);
        smileyButton.setOnClickListener(new SmileyClickListener(this));

        inputField = (EditText) findViewById(R.id.chat_input);

        sendButton = (Button) findViewById(R.id.chat_send);
        sendButton.setOnClickListener(new SendClickListener(this));
    }

    public void clearInput() {
        inputField.setText("");
    }

    public void setInputText(String text) {
       Smiley.insertSmiley(inputField, text);
    }

    /**
     * With no listener set, smiley and send clicks are dropped.
     */
    public void notifySmileyClicked() {
        if (listener != null) listener.onSmileyRequested();
    }

    public void notifySendClicked() {
        if (listener != null) listener.onSendRequested();
    }

    /**
     * Surrounding whitespace is trimmed, so a field holding only spaces yields an empty string.
     */
    public String getText() {
        return inputField.getText().toString().trim();
    }

    /**
     * Enables or disables the three child controls together.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        smileyButton.setEnabled(isEnabled);
        inputField.setEnabled(isEnabled);
        sendButton.setEnabled(isEnabled);
    }

    public void setInputHint(int hintResId) {
        inputField.setHint(hintResId);
    }

    public void setListener(InputViewListener listener) {
        this.listener = listener;
    }

    public void setSendBtnText(String text) {
        sendButton.setText(text);
    }
}
