/*
 * Forwards each edit of the search input to the provider.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher
{
	final SearchMenuItem listItem;
	final SearchProvider provider;

	SearchTextWatcher(final SearchMenuItem listItem, final SearchProvider provider)
	{
		this.listItem = listItem;
		this.provider = provider;
	}

	@Override
	public void afterTextChanged(final Editable text)
	{
		// ignore
	}

	@Override
	public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after)
	{
		// ignore
	}

	@Override
	public void onTextChanged(final CharSequence text, final int start, final int before, final int count)
	{
		// The cancel button is shown on any change, even one that empties the field.
		listItem.cancelButton.setVisibility(View.VISIBLE);

		final String query = listItem.getText();
		// The trimmed text decides the call: "  " clears the query, while " ab " sends "ab".
		if (query.length() > 0)
		{
			provider.onQueryChanged(query);
		}
		else
		{
			provider.onQueryCleared();
		}
	}
}
