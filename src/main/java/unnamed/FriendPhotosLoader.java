/*
 * Runnable that fills the photos grid from the user model for the fragment's current user. It
 * hides the content when there are no photos, and on auto refresh it starts a thread that scrolls
 * the grid.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendPhotosFragment;

import java.util.List;

public class FriendPhotosLoader implements Runnable {

	final FriendPhotosFragment fragment;
	final long friendId;
	
	public FriendPhotosLoader(FriendPhotosFragment fragment, long friendId) {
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
        
		List<Photo> p = fragment.application.getUserModel().getPhotos(fragment.user.uid);
		if ((p == null) || (p.size() == 0)) {
			fragment.setContentVisible(false);
		} else {
			fragment.adapter.setItems(p);
			fragment.setContentVisible(true);
		}
		// The auto refresh flag is used up here, so each flag raise gives one scroll.
		if (fragment.autoRefresh) {
			new PhotosScrollThread(this).start();
			fragment.autoRefresh = false;
		}
	}
	
}
