package unnamed;

import android.view.View;

import com.dormeto.atrium.ui.FBTextInputView;

/**
 * Forwards send-button taps to the input view, whatever its text.
 */
public class SendClickListener implements View.OnClickListener
{
	final FBTextInputView inputView;

	// region Constructor

	/**
	 * Constructs a new SendClickListener.
	 */
	public SendClickListener(final FBTextInputView inputView)
	{
		this.inputView = inputView;
	}

	// endregion

	// region Overriden

	@Override
	public void onClick(final View view)
	{
		this.inputView.notifySendClicked();
	}

	// endregion
}
