/*
 * Click listener bound to one comment: a click opens FriendProfileActivity for that comment's
 * authorId, using the fragment's activity as context.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.FriendProfileActivity;
import com.dormeto.atrium.ui.PostDetailsFragment;

public class ProfileOpenListener implements View.OnClickListener {
    final PostDetailsFragment fragment;
    final Comment comment;


    public ProfileOpenListener( PostDetailsFragment fragment, Comment comment ) {
        this.fragment = fragment;
        this.comment = comment;
    }


    @Override
    public void onClick( View view ) {
        // open friend information
        fragment.startActivity( FriendProfileActivity.newIntent( fragment.getActivity(), comment.authorId ) );
    }
}
