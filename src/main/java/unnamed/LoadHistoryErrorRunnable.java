/*
 * Recovers the chat screen after a failed history load. It hides the older-history and progress
 * indicators, shows the history list again and shows an error toast on the given activity.
 */
package unnamed;

import android.app.Activity;

import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.ChatFragment;

public class LoadHistoryErrorRunnable implements Runnable {
    final ChatFragment fragment;
    final Activity activity;

    public LoadHistoryErrorRunnable(ChatFragment frag, Activity act) {
        fragment = frag;
        activity = act;
    }

    @Override
    public void run() {
        fragment.setOldHistoryVisible(false);
        fragment.setProgressVisible(false);
        fragment.setHistoryVisible(true);

        ToastHelper.show(activity,
                     R.string.error_load_history);
    }
}
