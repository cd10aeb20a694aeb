/*
 * Starts the friend picker activity from the main activity when its menu item is clicked.
 */
package unnamed;

import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.FriendPickerActivity;
import com.dormeto.atrium.MainActivity;

public class FriendPickerMenuListener implements MenuItem.OnMenuItemClickListener {
    final MainActivity activity;

    public FriendPickerMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The picker's reply comes back to the main activity's onActivityResult, tagged with
        // request code 10.
        this.activity.startActivityForResult(FriendPickerActivity.newIntent(this.activity), 10);
        return true;
    }
}
