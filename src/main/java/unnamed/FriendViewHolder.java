/*
 * Holds the row views of one friends-list item so getView can reuse them via the row's tag.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FriendViewHolder
{
	View row;
	public ImageView icon;
	TextView name;
	ImageView onlineIcon;
}
