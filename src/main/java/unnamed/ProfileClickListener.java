/*
 * Click listener that opens FriendProfileActivity for the actorId of the fragment's post, using
 * the fragment's activity as context; a click does nothing while the fragment has no post.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.FriendProfileActivity;
import com.dormeto.atrium.ui.PostDetailsFragment;

public class ProfileClickListener implements View.OnClickListener {

    final PostDetailsFragment fragment;


    public ProfileClickListener( PostDetailsFragment fragment ) {
        this.fragment = fragment;
    }


    @Override
    public void onClick( View view ) {
        // open friend information
        if ( PostDetailsFragment.getPost( fragment ) != null ) {
            fragment.startActivity( FriendProfileActivity.newIntent( fragment.getActivity(),
                    PostDetailsFragment.getPost( fragment ).actorId ) );
        }
    }
}
