/*
 * Runnable that redraws, in place, the visible grid cell showing a given video id by having the
 * adapter rebind that cell's existing view.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.ui.FriendVideosFragment;

public class FriendVideoRowRefresher implements Runnable {

	final FriendVideosFragment fragment;
	final String videoId;
	
	public FriendVideoRowRefresher(FriendVideosFragment fragment, String videoId) {
		super();
		this.fragment = fragment;
		this.videoId = videoId;
	}

	@Override
	public void run() {
		final int first = fragment.gridView.getFirstVisiblePosition();
		final int last = fragment.gridView.getLastVisiblePosition();
		
		// Only visible positions are scanned, and child views count from the first visible one, so
		// position i maps to child i - first. The scan stops at the first match.
		for (int i = first; i <= last; i++) {
			Link link = (Link) fragment.gridView.getItemAtPosition(i);
			if (link.linkId.equals(videoId)) {
				View row = fragment.gridView.getChildAt(i - first);
				fragment.adapter.getView(i, row, fragment.gridView);
				break;
			}
		}
	}

}
