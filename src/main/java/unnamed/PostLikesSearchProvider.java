/*
 * Connects the search UI to the likes screen: each query call goes to the user list fragment of
 * the held activity, and clearing the query reloads that fragment's adapter.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.ViewPostLikesActivity;

public class PostLikesSearchProvider implements SearchProvider {
    final ViewPostLikesActivity activity;

    public PostLikesSearchProvider(ViewPostLikesActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getQuery() {
        return ViewPostLikesActivity.getUserListFragment(activity).getQuery();
    }

    @Override
    public void onQueryChanged(String text) {
        ViewPostLikesActivity.getUserListFragment(activity).setQuery(text);
    }

    /**
     * Cancelling a search leaves the current query and list as they are.
     */
    @Override
    public void onSearchCancelled() {
    }

    @Override
    public boolean hasQuery() {
        return !TextHelper.isEmpty(ViewPostLikesActivity.getUserListFragment(
                activity).getQuery());
    }

    @Override
    public void onQueryCleared() {
        ViewPostLikesActivity.getUserListFragment(activity).reloadAdapter();
    }

    @Override
    public View getFocusView() {
        // This may be null when no view has focus.
        return activity.getCurrentFocus();
    }
}
