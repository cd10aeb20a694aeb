/*
 * Timer job that clears the chat's typing status after a quiet period and hands the view change to
 * the UI thread.
 */
package unnamed;

import android.app.Activity;

import com.dormeto.atrium.ui.ChatFragment;

import java.util.TimerTask;

public class IdleClearTimerTask extends TimerTask {

    final ChatFragment fragment;

    public IdleClearTimerTask(ChatFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        // clear the typing status once nothing was typed for six seconds
        if (ChatFragment.getLastTypingTime(fragment).get() <
            (System.currentTimeMillis() - 6000L)) {

            // Views may only be changed on the UI thread, so the clear is posted to the activity;
            // a detached fragment has no activity, and then nothing happens. For example, with the
            // last keystroke at 10000 ms and now at 17000 ms, 10000 < 11000, so the status is
            // cleared.
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(
                    new ClearInputRunnable(this));
            }
        }
    }
}
