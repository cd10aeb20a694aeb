/*
 * A Runnable that calls PostView.bindLikes for a fragment. It reads the post view, the post, the
 * app and the listener through PostDetailsFragment's static accessors each time it runs, not when
 * it is built.
 */
package unnamed;

import com.dormeto.atrium.ui.PostDetailsFragment;

public class PostDetailsLikesRefresher implements Runnable {
    final PostDetailsFragment fragment;


    public PostDetailsLikesRefresher( PostDetailsFragment fragment ) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        // Rebinds the post view using the fragment's current post, app and listener.
        PostView.bindLikes( fragment.getActivity(), PostDetailsFragment.getPostView( fragment ),
                PostDetailsFragment.getPost( fragment ), true, PostDetailsFragment.getApp( fragment ),
                PostDetailsFragment.getListener( fragment ) );
    }
}
