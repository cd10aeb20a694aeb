/*
 * Thread whose only job is to post the timeline scroll to the UI thread of the fragment's
 * activity.
 */
package unnamed;

class TimelineScrollThread extends Thread {

	final FriendTimelineLoader owner;
	
	TimelineScrollThread(FriendTimelineLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.fragment.getActivity().runOnUiThread(new TimelineScrollRunnable(this));
	}

}
