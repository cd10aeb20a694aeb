/*
 * Thread whose only job is to post the photo grid scroll to the UI thread of the fragment's
 * activity.
 */
package unnamed;

class PhotosScrollThread extends Thread {

	final FriendPhotosLoader owner;
	
	PhotosScrollThread(FriendPhotosLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.fragment.getActivity().runOnUiThread(new PhotosScrollRunnable(this));
	}

}
