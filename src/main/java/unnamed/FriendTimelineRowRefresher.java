/*
 * Runnable that rebinds, in place, each visible timeline row whose post has the given id, so the
 * row shows updated post data without a full list refresh.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.dormeto.atrium.ui.FriendTimelineFragment;

public class FriendTimelineRowRefresher implements Runnable {

	final FriendTimelineFragment fragment;
	final String postId;
	
	public FriendTimelineRowRefresher(FriendTimelineFragment fragment, String postId) {
		super();
		this.fragment = fragment;
		this.postId = postId;
	}

	@Override
	public void run() {
		try {
			ListView listView = fragment.getListView();
			final int first = listView.getFirstVisiblePosition();
			final int last = listView.getLastVisiblePosition();
			
			// Visible position i maps to child index i - first. There is no early exit, so every
			// matching visible row is rebound, not just the first.
			for (int i = first; i <= last; i++) {
				StreamPost p = (StreamPost) listView.getItemAtPosition(i);
				if (p.postId.equals(postId)) {
					View row = listView.getChildAt(i - first);
					FriendTimelineFragment.getAdapter(fragment).getView(i, row, listView);
				}
			}
		} catch (Throwable exc) {
			// failures while refreshing a row are ignored
		}
	}

}
