/*
 * Runnable that notifies the friends list adapter that its data changed, then marks the fragment's
 * list as shown.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendsListFragment;

public class FriendsListRefreshRunner implements Runnable {

    final FriendsListFragment fragment;


    public FriendsListRefreshRunner( FriendsListFragment fragment ) {
        this.fragment = fragment;
    }



    @Override
    public void run() {
        FriendsListFragment.getAdapter( fragment ).notifyDataSetChanged();
        fragment.setListShown( true );
    }
}
