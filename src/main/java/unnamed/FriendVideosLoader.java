/*
 * Runnable that fills the videos grid from the user model for the fragment's current user. It
 * hides the content when there are no videos, and on auto refresh it starts a thread that scrolls
 * the grid.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendVideosFragment;

import java.util.List;

public class FriendVideosLoader implements Runnable {

	final FriendVideosFragment fragment;
	final long friendId;
	
	public FriendVideosLoader(FriendVideosFragment fragment, long friendId) {
		super();
		this.fragment = fragment;
		this.friendId = friendId;
	}

	@Override
	public void run() {
		// Does nothing when the fragment now shows no user, or a different one than this load was
		// made for.
		if ((fragment.user == null) || (fragment.user.uid != friendId)) {
			return;
		}
        
		List<Link> l = fragment.application.getUserModel().getVideos(fragment.user.uid);
		if ((l == null) || (l.size() == 0)) {
			fragment.setContentVisible(false);
		} else {
			fragment.adapter.setItems(l);
			fragment.setContentVisible(true);
		}
		// The auto refresh flag is used up here, so each flag raise gives one scroll.
		if (fragment.autoRefresh) {
			new VideosScrollThread(this).start();
			fragment.autoRefresh = false;
		}		
	}
	
}
