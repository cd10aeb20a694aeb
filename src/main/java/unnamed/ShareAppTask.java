/*
 * Shows a tell-friends prompt about a second after it starts. The worker thread only sleeps;
 * onPostExecute then records the sharing request in the session store and shows a cancelable
 * dialog. Its now button goes to ShareNowListener, which posts to friends, and its later button
 * goes to ShareLaterListener. Both listeners clear the activity's ShareAppTask reference.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.dormeto.atrium.MainActivity;
import com.dormeto.atrium.R;

public class ShareAppTask extends AsyncTask {
    final MainActivity activity;

    private ShareAppTask(MainActivity activity) {
        this.activity = activity;
    }

    public ShareAppTask(MainActivity activity, MainMenuOpenListener listener) {
        this(activity);
    }

    protected Void waitBeforeDialog(Void... params) {
        try {
            // An interrupted sleep is swallowed, so the dialog still appears, only sooner.
            Thread.sleep(1000);
        } catch (Throwable th) {
        }
        return null;
    }

    public void showShareDialog(Void v) {
        MainActivity.getApp(activity).getSessionStore().requestSharing();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(R.string.tell_friends_title);
        // The message is formatted with the localized app name as its only argument.
        builder.setMessage(activity.getString(R.string.tell_friends_text, new Object[]{activity.getString(R.string.app_name)}));
        builder.setPositiveButton(R.string.tell_friends_now, new ShareNowListener(this));
        builder.setNegativeButton(R.string.tell_friends_later, new ShareLaterListener(this));
        builder.show();
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return waitBeforeDialog((Void[]) objArr);
    }

    @Override
    public void onPostExecute(Object obj) {
        showShareDialog((Void) obj);
    }
}
