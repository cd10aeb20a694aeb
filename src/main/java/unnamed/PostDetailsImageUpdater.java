package unnamed;

import com.dormeto.atrium.ui.PostDetailsFragment;

import java.util.List;

public class PostDetailsImageUpdater implements Runnable {
    final PostDetailsFragment fragment;
    final User user;


    public PostDetailsImageUpdater( PostDetailsFragment fragment, User user ) {
        this.fragment = fragment;
        this.user = user;
    }


    @Override
    public void run() {
        // The actor image changes only when this user wrote the post and has avatars; it gets
        // the large bitmap.
        if ( ( PostDetailsFragment.getPost( fragment ) != null ) && ( user.uid == PostDetailsFragment.getPost( fragment ).actorId ) &&
                ( user.avatars != null ) ) {
            PostDetailsFragment.getPostView( fragment ).avatar.setImageBitmap( user.avatars.large );
        }

        // This user's comment avatars get the small bitmap. A user without avatars changes
        // nothing.
        if ( user.avatars != null ) {
            for ( CommentViewHolder holder : ( List<CommentViewHolder> ) PostDetailsFragment.getComments( fragment ) ) {
                if ( holder.id == user.uid ) {
                    holder.imageView.setImageBitmap( user.avatars.small );
                }
            }
        }
    }
}
