/*
 * Runs on the UI thread and smoothly scrolls the photos grid by two column widths over 200 ms,
 * printing any failure instead of throwing it.
 */
package unnamed;

class PhotosScrollRunnable implements Runnable {

	final PhotosScrollThread thread;
	
	PhotosScrollRunnable(PhotosScrollThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void run() {
		try {
			thread.owner.fragment.gridView.smoothScrollBy(thread.owner.fragment.columnWidth * 2, 200);
		} catch (Throwable exc) {
			exc.printStackTrace();
		}
	}

}
