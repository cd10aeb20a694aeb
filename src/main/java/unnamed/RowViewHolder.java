/*
 * Cached child views of a list row; only the fields its row type uses are filled in.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RowViewHolder {
	View rowView;
	public ImageView avatarView;
	TextView nameView;
	ImageView onlineView;
	TextView statusView;
}
