/*
 * Shows or hides the chat's offline status bar with an animation. A show is published after a 1.5
 * second wait on the background thread; a hide is published at once.
 */
package unnamed;

import android.os.AsyncTask;

import com.dormeto.atrium.ui.ChatFragment;

public class OfflineStatusTask extends AsyncTask {

    final ChatFragment fragment;

    public OfflineStatusTask(ChatFragment frag) {
        fragment = frag;
    }

    protected Void publishVisibility(Boolean... visible) {

        // Only the first argument counts, so execute must be given at least one Boolean. An
        // interrupted sleep still leads to the bar being shown.
        if (visible[0]) {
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

    protected void applyVisibility(Boolean... visible) {
        AnimationHelper.animateVisibility(
            fragment.offlineStatusContainer, visible[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return publishVisibility((Boolean[]) params);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        applyVisibility((Boolean[]) values);
    }
}
