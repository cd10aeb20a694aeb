/*
 * Runnable that turns off the details fragment's loading state by calling setLoadingFor with
 * false.
 */
package unnamed;

import com.dormeto.atrium.ui.PostDetailsFragment;

public class PostDetailsStopLoading implements Runnable {
    final PostDetailsFragment fragment;


    public PostDetailsStopLoading( PostDetailsFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PostDetailsFragment.setLoadingFor( fragment, false );
    }
}
