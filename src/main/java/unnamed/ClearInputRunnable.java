/*
 * Runs on the UI thread to blank the chat's typing status, and leaves the view untouched if it is
 * already empty.
 */
package unnamed;

class ClearInputRunnable implements Runnable {
    final IdleClearTimerTask task;

    ClearInputRunnable(IdleClearTimerTask tsk) {
        task = tsk;
    }

    @Override
    public void run() {
        if (task.fragment.typingStatusView.getText().length() > 0) {
            task.fragment.typingStatusView.setText("");
        }
    }
}
