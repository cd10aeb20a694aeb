/*
 * Item click listener that opens post details for the tapped entry in a friend's timeline.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dormeto.atrium.PostDetailsActivity;
import com.dormeto.atrium.ui.FriendTimelineFragment;

public class FriendTimelineItemClickListener implements AdapterView.OnItemClickListener {

	final FriendTimelineFragment fragment;
	
	public FriendTimelineItemClickListener(FriendTimelineFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
        StreamPost post = (StreamPost) FriendTimelineFragment.getAdapter(fragment).getItem(pos);
        // A null item at the position starts nothing. Otherwise the intent carries the post id,
        // the friend's uid, the list position and false.
        if (post != null) {
        	Intent i = PostDetailsActivity.createIntent(fragment.getActivity(), post.postId, fragment.friend.uid, pos, false);
        	fragment.startActivity(i);
        }		
	}

}
