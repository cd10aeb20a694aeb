/*
 * Click listener that opens a chat with the friend shown in the fragment, building the chat intent
 * from that friend's uid and starting it from the fragment.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dormeto.atrium.ChatActivity;
import com.dormeto.atrium.ui.FriendAboutFragment;

public class FriendChatClickListener implements View.OnClickListener {

	final FriendAboutFragment fragment;
	
	public FriendChatClickListener(FriendAboutFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent i = ChatActivity.createIntent(fragment.getActivity(), null, FriendAboutFragment.getFriend(fragment).uid);
		fragment.startActivity(i);
	}

}
