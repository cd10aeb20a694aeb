/*
 * Routes search actions on the main screen to the page fragment that is showing, chosen by the
 * pager's current item: 0 for the stream, 1 for friends and 2 for chats. Each method reads the
 * current item again and looks up that page's fragment through MainActivity's static accessors.
 * When the fragment is null, the method does nothing or returns null or false. The query text
 * lives in each fragment, not in this provider.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.MainActivity;

public class MainSearchProvider implements SearchProvider {
    final MainActivity activity;

    public MainSearchProvider(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getQuery() {
        // Pages are checked in the order 1, 2, 0; for example, with the pager on page 2 and a
        // chats fragment present, the chats fragment's query is returned.
        if (MainActivity.getPager(activity).getCurrentItem() == 1 && MainActivity.getFriendsFragment(activity) != null) {
            return MainActivity.getFriendsFragment(activity).getQuery();
        } else if (MainActivity.getPager(activity).getCurrentItem() == 2 && MainActivity.getChatsFragment(activity) != null) {
            return MainActivity.getChatsFragment(activity).getQuery();
        } else {
            // Reached for page 0, for any other index, or when the page 1 or 2 fragment is
            // missing; only page 0 with a stream fragment yields a query, and every other case
            // returns null.
            if (MainActivity.getPager(activity).getCurrentItem() != 0 || MainActivity.getStreamFragment(activity) == null) {
                return null;
            }
            return MainActivity.getStreamFragment(activity).getQuery();
        }
    }

    @Override
    public void onQueryChanged(String query) {
        // The new text goes only to the visible page's fragment, so the other pages keep their own
        // queries.
        switch (MainActivity.getPager(activity).getCurrentItem()) {
            case 0:
                if (MainActivity.getStreamFragment(activity) != null) {
                    MainActivity.getStreamFragment(activity).setQuery(query);
                    return;
                }
                return;
            case 1:
                if (MainActivity.getFriendsFragment(activity) != null) {
                    MainActivity.getFriendsFragment(activity).setQuery(query);
                    return;
                }
                return;
            case 2:
                if (MainActivity.getChatsFragment(activity) != null) {
                    MainActivity.getChatsFragment(activity).setQuery(query);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing; the fragments are refreshed only from onSearchCancelled.
     */
    @Override
    public void onQueryCleared() {
    }

    @Override
    public boolean hasQuery() {
        // Each parenthesized group is true unless its page is visible, its fragment exists and its
        // query is non-empty by TextHelper.isEmpty. For example, page 1 with a friends query of
        // "ann" makes the first group false, the whole condition fails, and true is returned.
        if ((MainActivity.getPager(activity).getCurrentItem() != 1 || MainActivity.getFriendsFragment(activity) == null || TextHelper.isEmpty(MainActivity.getFriendsFragment(activity).getQuery())) && ((MainActivity.getPager(activity).getCurrentItem() != 2 || MainActivity.getChatsFragment(activity) == null || TextHelper.isEmpty(MainActivity.getChatsFragment(activity).getQuery())) && (MainActivity.getPager(activity).getCurrentItem() != 0 || MainActivity.getStreamFragment(activity) == null || TextHelper.isEmpty(MainActivity.getStreamFragment(activity).getQuery())))) {
            return false;
        }
        return true;
    }

    @Override
    public void onSearchCancelled() {
        // Cancelling calls the visible fragment's own reload method; the query itself is not reset
        // here.
        switch (MainActivity.getPager(activity).getCurrentItem()) {
            case 0:
                if (MainActivity.getStreamFragment(activity) != null) {
                    MainActivity.getStreamFragment(activity).refresh();
                    return;
                }
                return;
            case 1:
                if (MainActivity.getFriendsFragment(activity) != null) {
                    MainActivity.getFriendsFragment(activity).refreshList();
                    return;
                }
                return;
            case 2:
                if (MainActivity.getChatsFragment(activity) != null) {
                    MainActivity.getChatsFragment(activity).reloadAdapter();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public View getFocusView() {
        // Returns the activity's currently focused view, which is null when nothing has focus.
        return activity.getCurrentFocus();
    }
}
