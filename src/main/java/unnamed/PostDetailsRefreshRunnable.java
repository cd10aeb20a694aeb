/*
 * Runnable that asks the details fragment to refresh the actor badge for its post through a static
 * helper.
 */
package unnamed;

import com.dormeto.atrium.ui.PostDetailsFragment;

public class PostDetailsRefreshRunnable implements Runnable {
    final PostDetailsFragment fragment;


    public PostDetailsRefreshRunnable( PostDetailsFragment fragment ) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        PostDetailsFragment.refreshActorBadgeFor( fragment );
    }
}
