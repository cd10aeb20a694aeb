package unnamed;

import android.os.Process;

import com.dormeto.atrium.FBApplication;

/**
 * Ends the app's process after a delay, so that a pending Launcher alarm starts it afresh.
 */
public class DelayedStartTask extends Thread {
    final FBApplication application;
    final long delay;

    public DelayedStartTask(FBApplication application, long delay) {
        this.application = application;
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            return;
        }
        Process.killProcess(Process.myPid());
    }
}
