/*
 * Click listener that calls executeReset on the friend picker activity for any click; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.FriendPickerActivity;

public class FriendPickerClickListener implements View.OnClickListener {
	final FriendPickerActivity activity;
	
	public FriendPickerClickListener(FriendPickerActivity activity) {
		this.activity = activity;		
	}
	
    public void onClick(View v) {
    	FriendPickerActivity.executeReset(activity);
    }
}
