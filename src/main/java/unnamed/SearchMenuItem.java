/*
 * Builds a search action view and adds it to a menu as a collapsible item. It wires the cancel
 * button, text watcher and expand listener to a SearchProvider. If the provider already has a
 * query, the input is prefilled and the item starts expanded. previousFocus is shared with
 * SearchExpandListener so focus can return on collapse.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.R;

public class SearchMenuItem
{
	private View searchView;
	ImageButton cancelButton;
	EditText inputView;
	MenuItem menuItem;
	View previousFocus;

	// region Contructor

	/**
	 * Constructs a new SearchMenuItem and adds its search item to the menu.
	 */
	public SearchMenuItem(final Context context, final SearchProvider provider, final Menu menu, final int hintResId, final boolean showAlways, final int menuItemId)
	{
		this.searchView = LayoutInflater.from(context).inflate(R.layout.search, null);

		cancelButton = (ImageButton) this.searchView.findViewById(R.id.search_cancel_btn);
		cancelButton.setOnClickListener(new CancelClickListener(this, provider));

		this.inputView = (EditText) this.searchView.findViewById(R.id.seach_input);
		this.inputView.setHint(hintResId);

		final boolean hasQuery = provider.hasQuery();
		if (hasQuery)
		{
			this.inputView.setText(provider.getQuery());
		}

		// The watcher is added after prefilling, so setting the existing query does not fire
		// onQueryChanged.
		inputView.addTextChangedListener(new SearchTextWatcher(this, provider));

		this.menuItem = menu.add(Menu.NONE, menuItemId, 0, R.string.search);
		this.menuItem.setIcon(R.drawable.ic_search).setActionView(this.searchView);

		int flags = 0;
		if (showAlways)
		{
			flags = MenuItem.SHOW_AS_ACTION_ALWAYS;
		}
		else
		{
			flags = MenuItem.SHOW_AS_ACTION_IF_ROOM;
		}

		this.menuItem.setShowAsAction(flags | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// The item is expanded before the expand listener is attached, so SearchExpandListener
		// does not run here and the prefilled text is not cleared.
		if (hasQuery)
		{
			this.menuItem.expandActionView();
		}

		this.menuItem.setOnActionExpandListener(new SearchExpandListener(this, provider, context));
	}

	// endregion

	public String getText()
	{
		// Trimmed, so input of only whitespace counts as empty.
		return this.inputView.getText().toString().trim();
	}
}
