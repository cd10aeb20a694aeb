/*
 * Child views of one video grid cell, stored as the cell's tag so lookups run once.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class VideoViewHolder {
	public TextView title;
	public ImageView thumbnail;
}
