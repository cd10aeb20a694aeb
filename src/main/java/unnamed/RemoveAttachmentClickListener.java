/*
 * On click, passes the item view to its remove listener if one is set. Any Throwable from onRemove
 * is logged under the view's tag and not rethrown, so the click never crashes the handler.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.dormeto.atrium.ui.UploadMediaItemView;

public class RemoveAttachmentClickListener implements View.OnClickListener {
	
	final UploadMediaItemView itemView; 

	public RemoveAttachmentClickListener(UploadMediaItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View view) {
		if (UploadMediaItemView.getRemoveListener(itemView) != null) {
			try {
				UploadMediaItemView.getRemoveListener(itemView).onRemove(itemView);
			} catch (Throwable e) {
				Log.e(UploadMediaItemView.logTag(), "Failed to remove attachment!", e);
			}
		}
	}
}
