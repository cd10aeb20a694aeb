/*
 * Polls the fragment's shared scroll value every half second on its own thread. If the value
 * differs from lastScrollY, it is overwritten with lastScrollY and notification is re-armed. If
 * they match, one ScrollUpdate is posted to the UI thread until the next difference.
 */
package unnamed;

import com.dormeto.atrium.ui.PostDetailsFragment;

public class ScrollMonitor extends Thread {
    
    final PostDetailsFragment fragment;
    private int lastScrollY = 0;
    private boolean notified = false;
    
    public ScrollMonitor(PostDetailsFragment fragment) {
        super("PostDetailsFragment.ScrollMonitor");
        this.fragment = fragment;
    }

    public void run() {
        while (!isInterrupted()) {
            try {
                // An interrupt during sleep throws and clears the interrupted flag, so the loop
                // must break here.
                Thread.sleep(500);
            } catch (Throwable e) {
                break;
            }
            if (PostDetailsFragment.getScrollY(fragment).get() != lastScrollY) {
                PostDetailsFragment.getScrollY(fragment).set(lastScrollY);
                notified = false;
            } else if (!notified) {
                fragment.runOnUi(new ScrollUpdate(this));
                notified = true;
            }
        }
    }    
}
