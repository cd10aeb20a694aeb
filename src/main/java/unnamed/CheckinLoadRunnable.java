/*
 * Calls resumeAll on the check-in fragment's application object when run.
 */
package unnamed;

import com.dormeto.atrium.ui.CheckinFragment;

public class CheckinLoadRunnable implements Runnable {
    final CheckinFragment fragment;

    public CheckinLoadRunnable(CheckinFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        fragment.application.resumeAll();
    }
}
