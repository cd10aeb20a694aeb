package unnamed;

/**
 * Runnable posted by ScrollMonitor that loads the fragment's visible photos on the UI thread.
 */
class ScrollUpdate implements Runnable {
    final ScrollMonitor monitor;
    
    ScrollUpdate(ScrollMonitor monitor) {
        this.monitor = monitor;
    }
    
    public void run() {
        monitor.fragment.loadVisiblePhotos();
    }
}
