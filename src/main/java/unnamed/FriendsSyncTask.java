package unnamed;

import com.dormeto.atrium.FBApplication;

import java.util.TimerTask;

public class FriendsSyncTask extends TimerTask {
	final FBApplication application;
	
	public FriendsSyncTask(FBApplication application) {
		this.application = application;
	}
	
	@Override
	public void run() {
		if (application.isConnected()) {
			// The friends sync also needs the chat connection and a nonzero friend count, but the
			// friend requests sync runs on every connected tick.
			if(application.isChatConnected() && application.getFriendsListModel().getFriendCount() > 0) {
				FBApplication.syncFriendsStatic(application);
			}
			
			FBApplication.syncFriendRequestsStatic(application);
		}
	}
}
