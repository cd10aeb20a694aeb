/*
 * Runnable that invalidates the chat activity's options menu so it is rebuilt, then refreshes its
 * chat fragment.
 */
package unnamed;

import com.dormeto.atrium.ChatActivity;

public class ChatActivityRefresher implements Runnable {
	final ChatActivity activity;

	public ChatActivityRefresher(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.invalidateOptionsMenu();
		ChatActivity.getChatFragment(activity).refresh();
	}
}
