/*
 * Runs on the UI thread and smoothly scrolls the videos grid by two column widths over 200 ms,
 * printing any failure.
 */
package unnamed;

class VideosScrollRunnable implements Runnable {

	final VideosScrollThread thread;
	
	VideosScrollRunnable(VideosScrollThread thread) {
		super();
		this.thread = thread;
	}

	public void run() {
		try {
			thread.owner.fragment.gridView.smoothScrollBy(thread.owner.fragment.columnWidth * 2, 200);
		} catch (Throwable exc) {
			exc.printStackTrace();
		}
	}

}
