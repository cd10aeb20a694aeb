/*
 * Notifies the input view of a smiley tap only when the input already holds text, so a tap on an
 * empty input is ignored.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.ui.FBTextInputView;

public class SmileyClickListener implements View.OnClickListener
{
	final FBTextInputView inputView;

	// region Constructor

	/**
	 * Constructs a new SmileyClickListener.
	 */
	public SmileyClickListener(final FBTextInputView inputView)
	{
		this.inputView = inputView;
	}

	// endregion

	// region Overridden

	@Override
	public void onClick(final View view)
	{
		if (this.inputView.getText().length() > 0)
		{
			this.inputView.notifySmileyClicked();
		}
	}

	// endregion
}
