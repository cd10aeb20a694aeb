/*
 * Called with the item view whose remove control was clicked.
 */
package unnamed;

import com.dormeto.atrium.ui.UploadMediaItemView;

public interface UploadMediaItemListener {
	public void onRemove(UploadMediaItemView view);
}
