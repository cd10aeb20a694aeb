/*
 * Text watcher for the friend search field. On every text change it makes the given button
 * visible. It then filters the list by the activity's current search text, or reloads the full
 * list when that text is empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import com.dormeto.atrium.FriendPickerActivity;

public class FriendSearchWatcher implements TextWatcher {
	final FriendPickerActivity activity;
	final ImageButton button;
	
	public FriendSearchWatcher(FriendPickerActivity activity,
			ImageButton button) {
		this.activity = activity;
		this.button = button;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		button
			.setVisibility(View.VISIBLE);
		// Reads the text from the activity rather than from s, so the filter uses whatever
		// getSearchText returns.
		String filter = activity.getSearchText();
				
		if(filter.length() > 0) {
			FriendPickerActivity.executeFilter(activity, filter);
		} else {
			FriendPickerActivity.executeReload(activity);
		}			
	}
}
