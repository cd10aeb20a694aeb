/*
 * Runnable that finds the first post photo whose id equals photoId and refreshes just that
 * thumbnail in the post view; an id that matches no photo changes nothing.
 */
package unnamed;

import com.dormeto.atrium.ui.PostDetailsFragment;

import java.util.List;

public class PostDetailsItemUpdater implements Runnable {
    final PostDetailsFragment fragment;
    final String photoId;

    public PostDetailsItemUpdater( PostDetailsFragment fragment, String photoId ) {
        this.fragment = fragment;
        this.photoId = photoId;
    }


    @Override
    public void run() {
        for ( Photo photo : ( List<Photo> ) PostDetailsFragment.getPost( fragment ).photos ) {
            if ( photo.photoId.equals( photoId ) ) {
                PostDetailsFragment.getPostView( fragment ).updateThumbnail( PostDetailsFragment.getApp( fragment ), photo );
                break;
            }
        }
    }
}
