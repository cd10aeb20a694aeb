/*
 * Holds one main-screen tab's views as public fields that callers set and read: its badge text,
 * its menu item, its search menu item and its title.
 */
package unnamed;

import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

public class ViewHolder {
    public TextView badgeView;
    public MenuItem menuItem;
    public SearchMenuItem item;
    public TextView titleView;

    private ViewHolder() {
    }

    public ViewHolder(MainMenuOpenListener listener) {
        this();
    }
}
