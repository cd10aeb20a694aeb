/*
 * Opens a chooser to write a support email whose subject is the app name plus its version. If no
 * app can handle mailto, it shows a toast.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.dormeto.atrium.R;

public class FeedbackHelper {

    public static void sendFeedbackEmail(Context context) {
        final String title = context.getString(R.string.app_name) + "  " + getAppVersion(context);
        final String recipient = "support@mail.example";
        // Uri.encode percent-encodes the title so spaces and symbols survive in the mailto query.
        final String subject = "subject=" + Uri.encode(title);
        final String body = "body=";
        final String url = "mailto:" + recipient + "?" + subject + "&" + body;
        final Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));

        try {
            context.startActivity(Intent.createChooser(email, context.getString(R.string.feedback)));
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(context, R.string.no_email_clients);
        }
    }

    public static String getAppVersion(Context context) {
        String title = "";
        // If the lookup fails with any Throwable, the method returns an empty string.
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            title = packageInfo.versionName;
        } catch (Throwable ignored) {
        }
        return title;
    }
}
