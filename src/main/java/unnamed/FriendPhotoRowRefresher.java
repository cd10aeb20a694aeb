/*
 * Runnable that redraws, in place, the visible grid cell showing a given photo id by having the
 * adapter rebind that cell's existing view.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.ui.FriendPhotosFragment;

public class FriendPhotoRowRefresher implements Runnable {

	final FriendPhotosFragment fragment;
	final String photoId;
	
	public FriendPhotoRowRefresher(FriendPhotosFragment fragment, String photoId) {
		super();
		this.fragment = fragment;
		this.photoId = photoId;
	}

	@Override
	public void run() {
		final int first = fragment.gridView.getFirstVisiblePosition();
		final int last = fragment.gridView.getLastVisiblePosition();
		
		// Only visible positions are scanned, and child views count from the first visible one, so
		// position i maps to child i - first. The scan stops at the first match.
		for (int i = first; i <= last; i++) {
			Photo photo = (Photo) fragment.gridView.getItemAtPosition(i);
			if (photo.photoId.equals(photoId)) {
				View row = fragment.gridView.getChildAt(i - first);
				fragment.adapter.getView(i, row, fragment.gridView);
				break;
			}
		}
	}

}
