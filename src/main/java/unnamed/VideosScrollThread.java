/*
 * Thread whose only job is to post the video grid scroll to the UI thread of the fragment's
 * activity.
 */
package unnamed;

class VideosScrollThread extends Thread {

	final FriendVideosLoader owner;
	
	VideosScrollThread(FriendVideosLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.fragment.getActivity().runOnUiThread(new VideosScrollRunnable(this));
	}

}
