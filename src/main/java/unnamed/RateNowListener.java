/*
 * Handles the rate-now button: it dismisses the dialog, records the rating in the session store
 * and opens the store listing for this app's package name. It tries the store app's market scheme
 * first, then falls back to the store's web page. If both fail, it shows a warning toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dormeto.atrium.MainActivity;
import com.dormeto.atrium.R;

class RateNowListener implements DialogInterface.OnClickListener {
    final RateAppTask task;

    RateNowListener(RateAppTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MainActivity.getApp(this.task.activity).getSessionStore().submitRating();
        String pkg = this.task.activity.getPackageName();
        try {
            Uri link = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(link);
            this.task.activity.startActivity(intent);
        } catch (Throwable th) {
            try {
                Uri link2 = Uri.parse("http://play.google.com/store/apps/details?id=" + pkg);
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(link2);
                this.task.activity.startActivity(intent2);
            } catch (Throwable th2) {
                ToastHelper.show(this.task.activity, R.string.market_access_failed_warning);
            }
        } finally {
            // Runs whatever the outcome, so the activity's RateAppTask reference is always
            // cleared.
            MainActivity.setRateAppTask(this.task.activity, null);
        }
    }
}
