package unnamed;

import android.os.AsyncTask;

import com.dormeto.atrium.ui.ChatFragment;

/**
 * Shows or hides the fragment's offline status container from a background task. The first Boolean
 * argument chooses which, and an empty argument array throws.
 */
public class TypingIndicatorTask extends AsyncTask {

    final ChatFragment fragment;

    public TypingIndicatorTask(ChatFragment frag) {
        fragment = frag;
    }

    protected Void pulseTyping(Boolean... pulse) {

        // A true flag is published after a 1500 ms wait. A false flag is published at once.
        if (pulse[0]) {
            try {
                Thread.sleep(1500);
            } catch (Throwable t) {
                // ignore
            }

            publishProgress(new Boolean[] { true });

        } else {

            publishProgress(new Boolean[] { false });
        }

        return null;
    }

    protected void applyTyping(Boolean... pulse) {
        // Runs on the UI thread through onProgressUpdate, so touching the view is allowed here.
        AnimationHelper.animateVisibility(
            fragment.offlineStatusContainer, pulse[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return pulseTyping((Boolean[]) params);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        applyTyping((Boolean[]) values);
    }
}
