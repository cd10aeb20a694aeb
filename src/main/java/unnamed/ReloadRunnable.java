/*
 * When run, calls resumeAll on the main activity's application object to resume all of its work.
 */
package unnamed;

import com.dormeto.atrium.MainActivity;

public class ReloadRunnable implements Runnable {
    final MainActivity activity;

    public ReloadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.getApp(activity).resumeAll();
    }
}
