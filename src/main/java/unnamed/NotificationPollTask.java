package unnamed;

import com.dormeto.atrium.FBApplication;

import java.util.TimerTask;

public class NotificationPollTask extends TimerTask {
	final FBApplication application;
	
	public NotificationPollTask(FBApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		// Polls notifications only while connected and with a current user.
		if(application.isConnected() && application.getCurrentUser() != null) {
			FBApplication.pollNotificationsStatic(application);
		}
	}
}
