/*
 * Runnable that shows the post's current comment list in the details fragment; getPost must return
 * a post when it runs.
 */
package unnamed;

import com.dormeto.atrium.ui.PostDetailsFragment;

public class PostDetailsCommentsUpdater implements Runnable{
    final PostDetailsFragment fragment;


    public PostDetailsCommentsUpdater( PostDetailsFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PostDetailsFragment.showCommentsFor( fragment, PostDetailsFragment.getPost( fragment ).getComments() );
    }
}
