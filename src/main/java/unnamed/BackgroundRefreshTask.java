package unnamed;

import com.dormeto.atrium.FBApplication;

import java.util.TimerTask;

public class BackgroundRefreshTask extends TimerTask {
	final FBApplication application;
	
	public BackgroundRefreshTask(FBApplication application) {
		this.application = application;
	}
	
	@Override
	public void run() {
		// Skips the refresh when disconnected or when no user is current.
		if (application.isConnected() && application.getCurrentUser() != null) {
			FBApplication.refreshStatic(application);
		}
	}
}
