/*
 * Runnable that only notifies the timeline fragment's adapter of changed data; the list's
 * visibility is left unchanged.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendTimelineFragment;

public class FriendTimelineAdapterRefresher implements Runnable {

	final FriendTimelineFragment fragment;
	
	public FriendTimelineAdapterRefresher(FriendTimelineFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		FriendTimelineFragment.getAdapter(fragment).notifyDataSetChanged();
	}

}
