/*
 * After a successful like, rebinds the like display of the details post view, then passes the
 * event on to the fragment's own listener.
 */
package unnamed;

import com.dormeto.atrium.ui.PostDetailsFragment;

public class PostDetailsLikeListener implements LikeListener {
    final PostDetailsFragment fragment;


    public PostDetailsLikeListener( PostDetailsFragment fragment ) {
        this.fragment = fragment;
    }


    @Override
    public void onLiked() {
        // adding like was fine, update UI
        PostView.bindLikes( fragment.getActivity(), PostDetailsFragment.getPostView( fragment ),
                PostDetailsFragment.getPost( fragment ), true,
                PostDetailsFragment.getApp( fragment ), PostDetailsFragment.getListener( fragment ) );

        // That listener may be null; the same value is also handed to bindLikes above.
        if ( PostDetailsFragment.getListener( fragment ) != null ) {
            PostDetailsFragment.getListener( fragment ).onLiked();
        }
    }
}
