/*
 * Runs on the UI thread and smoothly scrolls the timeline list by 400 pixels over 200 ms, printing
 * any failure instead of throwing it.
 */
package unnamed;

class TimelineScrollRunnable implements Runnable {

	final TimelineScrollThread thread;
	
	TimelineScrollRunnable(TimelineScrollThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void run() {
		try {
			thread.owner.fragment.getListView().smoothScrollBy(400, 200);
		} catch (Throwable exc) {
			exc.printStackTrace();
		}
	}

}
