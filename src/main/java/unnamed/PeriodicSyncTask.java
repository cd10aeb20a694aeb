package unnamed;

import com.dormeto.atrium.FBApplication;

import java.util.TimerTask;

public class PeriodicSyncTask extends TimerTask {
	final FBApplication application;
	
	public PeriodicSyncTask(FBApplication application) {
		this.application = application;
	}
	
	@Override
    public void run() {
       // Refreshes the news stream only while connected and with a current user.
       if (application.isConnected() && application.getCurrentUser() != null) {
                   application.refreshNewsStream(true);
       }
    }
}
