/*
 * Runnable that fills the timeline list from the user model for the fragment's current friend,
 * hiding the list when there are no posts. When the active flag is set, it starts a thread that
 * scrolls the list.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendTimelineFragment;

import java.util.List;

public class FriendTimelineLoader implements Runnable {

	final FriendTimelineFragment fragment;
	final long friendId;
	
	public FriendTimelineLoader(FriendTimelineFragment fragment, long friendId) {
		super();
		this.fragment = fragment;
		this.friendId = friendId;
	}

	@Override
	public void run() {
		// Does nothing when the fragment now shows no friend, or a different friend than the one
		// this load was made for.
		if ((fragment.friend == null) || (fragment.friend.uid != friendId)) {
			return;
		}
        
		List<StreamPost> p = fragment.application.getUserModel().getTimeline(fragment.friend.uid);
		if ((p == null) || (p.size() == 0)) {
			fragment.setListShown(false);
		} else {
			FriendTimelineFragment.getAdapter(fragment).setItems(p);
			fragment.setListShown(true);
		}
		// FriendTimelineScrollListener sets active on reaching the list end. Here it gives one
		// scroll and is then cleared.
		if (fragment.active) {
			new TimelineScrollThread(this).start();
			fragment.active = false;
		}	
	}
	
}
