package unnamed;

import com.dormeto.atrium.FBApplication;

import java.util.TimerTask;

public class UsageTrackingTask extends TimerTask {
	final FBApplication application;
	
	public UsageTrackingTask(FBApplication application) {
		this.application = application;
	}
	
	@Override
	public void run() {
		if (application.isConnected()) {
			// Reconnecting also needs the second connection and a nonzero count, but the restart
			// runs on every connected tick.
			if(application.isChatConnected() && application.getFriendsListModel().getFriendCount() > 0) {
				FBApplication.reconnectStatic(application);
			}
			
			FBApplication.restartServicesStatic(application);
		}
	}
}
