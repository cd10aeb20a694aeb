/*
 * Publishes a feed post about the app on a worker thread, using a localized message and a fixed
 * link. Any failure is logged under the main activity's log tag and otherwise ignored. No result
 * is passed back to the UI.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.dormeto.atrium.MainActivity;
import com.dormeto.atrium.R;

public class TellFriendsTask extends AsyncTask {
    final MainActivity activity;

    TellFriendsTask(MainActivity activity) {
        this.activity = activity;
    }

    protected Void tellFriendsInBackground(Void... params) {
        try {
            MainActivity.getApp(activity).publishFeedPost(activity.getString(R.string.tell_frends_message_text), "http://vendor.example/app/");
        } catch (Throwable e) {
            Log.e(MainActivity.getLogTag(), "Failed to tell friends about our app", e);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return tellFriendsInBackground((Void[]) objArr);
    }
}
