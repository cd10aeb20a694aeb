/*
 * Item click listener for the friends list. A friend row is passed to the fragment's callbacks,
 * while a header row toggles its group's collapsed state and rebuilds the list. Separator rows do
 * nothing.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dormeto.atrium.ui.FriendsListFragment;

public class FriendsListItemClickListener implements AdapterView.OnItemClickListener {

	final FriendsListFragment fragment;
	
	public FriendsListItemClickListener(FriendsListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Without callbacks every click is ignored, including header toggling.
        if (FriendsListFragment.getCallbacks(fragment) == null) {
             return;
         }
         try {
        	 FriendListRow r = (FriendListRow) FriendsListFragment.getAdapter(fragment).getItem(position);
        	 if (r != null) {
                 if (r.rowType == RowType.FRIEND) {
	        		 User f = (User) r.rowData;
	                 if (f != null) {
	                	 FriendsListFragment.getCallbacks(fragment).onFriendClicked(f);
	                 }
                 } else if (r.rowType == RowType.GROUP_HEADER) {
                	 FriendGroup g = (FriendGroup) r.rowData;
                	 g.toggleCollapsed();
                	 // notifyDataSetChanged rebuilds rows, so the group's friends appear or
                	 // disappear at once.
                	 FriendsListFragment.getAdapter(fragment).notifyDataSetChanged();
                 }
        	 }
         } catch (Throwable exc) {
        	 // Any exception, such as a row whose data has another type, is logged and swallowed,
        	 // so the click never propagates an error.
        	 Log.e(FriendsListFragment.getLogTag(), "Failed to notify listener about selected friend!");
         }
	}

}
