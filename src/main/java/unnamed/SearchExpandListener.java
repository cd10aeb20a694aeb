/*
 * Reacts to the search action view expanding and collapsing. On expand, it clears the input and
 * remembers the provider's focus view; 150 ms later, it focuses the input and shows the keyboard.
 * On collapse, it returns focus, hides the keyboard and tells the provider the query was cleared.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.view.MenuItem;

class SearchExpandListener implements MenuItem.OnActionExpandListener
{
	final SearchMenuItem listItem;
	final SearchProvider provider;
	final Context context;

	SearchExpandListener(final SearchMenuItem listItem, final SearchProvider provider, final Context context)
	{
		this.listItem = listItem;
		this.provider = provider;
		this.context = context;
	}

	@Override
	public boolean onMenuItemActionCollapse(final MenuItem menuItem)
	{
		listItem.inputView.clearFocus();
		if (listItem.previousFocus != null)
		{
			listItem.previousFocus.requestFocus();
		}

		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(listItem.inputView.getWindowToken(), 0);

		provider.onQueryCleared();

		// Returning true lets the collapse go ahead; onMenuItemActionExpand does the same for
		// expanding.
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(final MenuItem menuItem)
	{
		listItem.inputView.setText("");

		listItem.previousFocus = provider.getFocusView();

		// Focus the input and show the keyboard after a short delay
		listItem.inputView.postDelayed(new ShowKeyboardRunnable(this), 150);

		return true;
	}
}
