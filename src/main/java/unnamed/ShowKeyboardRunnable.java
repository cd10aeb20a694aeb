/*
 * Runs after the expand delay to focus the search input if needed and request the soft keyboard
 * for it.
 */
package unnamed;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable
{
	final SearchExpandListener listener;

	ShowKeyboardRunnable(final SearchExpandListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		// Focus is requested only when the input lacks it, before the keyboard request that
		// targets that input.
		if (!listener.listItem.inputView.hasFocus())
		{
			listener.listItem.inputView.requestFocus();
		}

		final InputMethodManager imm = (InputMethodManager) listener.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(listener.listItem.inputView, InputMethodManager.SHOW_IMPLICIT);
	}
}
