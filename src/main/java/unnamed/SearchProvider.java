/*
 * Lets a screen supply and react to search queries from SearchMenuItem and its listeners.
 */
package unnamed;

import android.view.View;

public interface SearchProvider
{
	View getFocusView();

	String getQuery();

	boolean hasQuery();

	void onQueryChanged(final String query);

	void onQueryCleared();

	void onSearchCancelled();
}
