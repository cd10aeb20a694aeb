/*
 * Clears the application's bitmap cache on a worker thread and then reports the outcome with a
 * toast. doInBackground forwards to clearImageCache, and onPostExecute passes that Boolean to
 * showClearResult on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.dormeto.atrium.R;
import com.dormeto.atrium.SettingsActivity;

public class ClearImageCacheTask extends AsyncTask {
    final SettingsActivity activity;

    ClearImageCacheTask(SettingsActivity activity) {
        this.activity = activity;
    }

    protected Boolean clearImageCache(Void... params) {
        boolean result = true;
        try {
            SettingsActivity.getApp(activity).getBitmapCache().clearAll();
        } catch (Throwable th) {
            result = false;
        }
        return Boolean.valueOf(result);
    }

    public void showClearResult(Boolean result) {
        if (result.booleanValue()) {
            ToastHelper.show(activity, R.string.image_cache_deleted);
        } else {
            ToastHelper.show(activity, R.string.image_cache_delete_error);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return clearImageCache((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        showClearResult((Boolean) result);
    }
}
