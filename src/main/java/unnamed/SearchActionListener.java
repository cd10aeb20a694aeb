/*
 * Handles expanding and collapsing the friend picker's search action. On expand, it clears the
 * search text, stores the currently focused view in the activity and posts SearchFocusRunnable
 * after 150 ms. On collapse, it clears the search field's focus, returns focus to the stored view
 * if there is one, hides the soft keyboard and reloads the full list.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.FriendPickerActivity;

public class SearchActionListener implements MenuItem.OnActionExpandListener {
	final FriendPickerActivity activity;
	
	public SearchActionListener(FriendPickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		FriendPickerActivity.getSearchInputOf(activity).clearFocus();
		
		if(FriendPickerActivity.getContainerOf(activity) != null) {
			FriendPickerActivity.getContainerOf(activity).requestFocus();
		}
		
		InputMethodManager imm = (InputMethodManager) activity
			.getSystemService(Context.INPUT_METHOD_SERVICE);
		  // Uses the search input's window token to close the keyboard.
		  imm.hideSoftInputFromWindow(
				  FriendPickerActivity.getSearchInputOf(activity).getWindowToken(), 0);
		  
		  FriendPickerActivity.executeReload(activity);
		  // Returning true lets the collapse go ahead.
		  return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		FriendPickerActivity.getSearchInputOf(activity).setText("");
		// The stored view is the one given focus back on collapse; it may be null.
		FriendPickerActivity.setContainerOf(activity, activity.getCurrentFocus());
		
		FriendPickerActivity.getSearchInputOf(activity).postDelayed(new SearchFocusRunnable(this),
				150);
		return true;
	}	
}
