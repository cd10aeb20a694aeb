/*
 * Saves a photo from a URL into the public Pictures folder as a background task for the photo
 * viewer. onPreExecute checks connectivity and either cancels or shows a progress message.
 * doInBackground picks a free file name and downloads into it. onPostExecute or onCancelled then
 * dismisses the progress, and a toast reports the result.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.dormeto.atrium.R;
import com.dormeto.atrium.ViewPhotoActivity;

import java.io.File;

public class PhotoDownloadTask extends AsyncTask {

    private String url;

    private File downloadFile;

    final ViewPhotoActivity activity;

    public PhotoDownloadTask(ViewPhotoActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    protected File downloadPhoto(Void... unused) {
        File destDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        int slash = url.lastIndexOf("/");
        int dot = url.lastIndexOf(".");

        String name = "photo";
        String ext = ".jpg";
        // Example: for a/b/pic.png the last slash is at 3 and the last dot at 7, giving the name
        // pic and the extension .png. Without a dot after the slash the extension stays .jpg, and
        // a URL that ends in a slash or has no slash past index 0 keeps the name photo.
        if (slash > 0) {
            if (slash < url.length() - 1) {
                name = url.substring(slash + 1, dot > slash ? dot : url.length());
            }

            if (dot > slash) {
                ext = url.substring(dot);
            }
        }

        // Pick a file name that is not taken yet
        int counter = 0;
        // Appends -1, -2 and so on until the name is unused: pic.png, then pic-1.png, then
        // pic-2.png.
        do {
            String suffix = (counter > 0) ? ("-" + counter) : "";
            downloadFile = new File(destDir, name + suffix + ext);
            counter++;
        } while (downloadFile.exists());

        try {
            ViewPhotoActivity.getApp(activity).downloadFile(url, downloadFile);
            // Scanning adds the file to the media store so gallery apps can list it.
            MediaScannerConnection.scanFile(
                    activity, new String[]{downloadFile.getAbsolutePath()}, null,
                    null);
            return downloadFile;
        } catch (Throwable ex) {
            Log.e(ViewPhotoActivity.logTag,
                    "Failed to download a photo: " + url, ex);
        }

        return null;
    }

    public void onDownloadFinished(File result) {
        ViewPhotoActivity.getProgressHelper(activity).dismiss();

        if (result != null) {
            ToastHelper
                    .show(activity, R.string.photo_downloaded);
        } else {
            ToastHelper
                    .show(activity, R.string.photo_download_error);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadPhoto((Void[]) params);
    }

    @Override
    protected void onCancelled() {
        ViewPhotoActivity.getProgressHelper(activity).dismiss();
    }

    @Override
    public void onPostExecute(Object result) {
        onDownloadFinished((File)result);
    }

    @Override
    protected void onPreExecute() {
        if (!ViewPhotoActivity.getApp(activity).isConnected()) {
            ToastHelper.show(activity,
                    R.string.error_network);
            // After cancel, the task ends in onCancelled instead of onPostExecute, and onCancelled
            // dismisses the progress helper.
            cancel(true);
        } else {
            ViewPhotoActivity.getProgressHelper(activity)
                    .showMessage(R.string.download_photo_progress);
        }
    }
}
