/*
 * Runnable posted by SearchActionListener after expansion. It gives the search field focus if the
 * field lacks it, then asks the input method to show the soft keyboard. It reaches the activity
 * through the owning listener's field.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.dormeto.atrium.FriendPickerActivity;

class SearchFocusRunnable implements Runnable {
	final SearchActionListener owner;
	
	SearchFocusRunnable(SearchActionListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
			if (!FriendPickerActivity.getSearchInputOf(owner.activity).hasFocus()) {
				FriendPickerActivity.getSearchInputOf(owner.activity).requestFocus();
			}
			
			InputMethodManager imm = (InputMethodManager) owner.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT marks the request as not made explicitly by the user.
			imm.showSoftInput(FriendPickerActivity.getSearchInputOf(owner.activity), 
				InputMethodManager.SHOW_IMPLICIT);
	}
}
