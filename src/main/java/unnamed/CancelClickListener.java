/*
 * Handles a tap on the search cancel button. It collapses the search menu item's action view when
 * one exists, then tells the provider the search was cancelled.
 */
package unnamed;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final SearchMenuItem listItem;
	final SearchProvider provider;

	CancelClickListener(final SearchMenuItem listItem, final SearchProvider provider)
	{
		this.listItem = listItem;
		this.provider = provider;
	}

	@Override
	public void onClick(final View view)
	{
		if (listItem.menuItem != null)
		{
			listItem.menuItem.collapseActionView();
		}

		provider.onSearchCancelled();
	}
}
