/*
 * Shows a rating prompt about a second after it is started. doInBackground only sleeps on a worker
 * thread. onPostExecute then records the request in the session store and shows a cancelable
 * dialog whose buttons go to RateNowListener and RateLaterListener. Both listeners clear the
 * activity's stored RateAppTask reference.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.dormeto.atrium.MainActivity;
import com.dormeto.atrium.R;

public class RateAppTask extends AsyncTask {
    final MainActivity activity;

    private RateAppTask(MainActivity activity) {
        this.activity = activity;
    }

    public RateAppTask(MainActivity activity, MainMenuOpenListener listener) {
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

    public void showRatingDialog(Void v) {
        MainActivity.getApp(activity).getSessionStore().requestRating();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(R.string.rate_title_label);
        // The rating message is formatted with the localized app name as its only argument.
        builder.setMessage(activity.getString(R.string.rate_label, new Object[]{activity.getString(R.string.app_name)}));
        builder.setPositiveButton(R.string.rate_now_label, new RateNowListener(this));
        builder.setNegativeButton(R.string.rate_later_label, new RateLaterListener(this));
        builder.show();
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return waitBeforeDialog((Void[]) objArr);
    }

    @Override
    public void onPostExecute(Object obj) {
        showRatingDialog((Void) obj);
    }
}
