package unnamed;

import com.dormeto.atrium.MainActivity;

/**
 * Posted from elsewhere so that the chat list reload runs through the activity.
 */
public class RefreshRunnable implements Runnable {
    final MainActivity activity;

    public RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshChats();
    }
}
