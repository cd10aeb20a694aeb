/*
 * Saves the currently shown photo's cached full-size bitmap into the public Pictures directory on
 * a worker thread, then reports success or failure with a toast. When the app is offline,
 * onPreExecute shows a network error and cancels the AsyncTask. Otherwise savePhoto derives a file
 * name from the photo's big URL, picks a free name and writes the bitmap. It then asks the media
 * scanner to index the file, which stays in savedFile.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.dormeto.atrium.PhotoViewerActivity;
import com.dormeto.atrium.R;

import java.io.File;

public class SavePhotoTask extends AsyncTask {
    final PhotoViewerActivity activity;
    private File savedFile;

    public SavePhotoTask(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    protected File savePhoto(Void... params) {
        Photo photo = PhotoViewerActivity.getCurrentPhoto(activity);
        Bitmap bitmap = PhotoViewerActivity.getApp(activity).getBitmapCache().getBitmap(photo.photoId, ThumbnailType.RAW);
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        int lastSlash = photo.bigUrl.lastIndexOf("/");
        int lastDot = photo.bigUrl.lastIndexOf(".");
        String prefix = "photo";
        String extension = ".jpg";
        // The name comes from the URL's last path segment. For example, ".../a/cat.png" gives
        // prefix cat and extension .png, and a segment without a dot keeps .jpg. A URL whose last
        // slash is at index 0 or missing, or that ends in a slash, keeps the name photo.jpg.
        if (lastSlash > 0) {
            if (lastSlash < photo.bigUrl.length() - 1) {
                // A dot before the last slash belongs to an earlier segment, so the dot ends the
                // prefix only when it lies after the slash.
                prefix = photo.bigUrl.substring(lastSlash + 1, lastDot > lastSlash ? lastDot : photo.bigUrl.length());
            }
            if (lastDot > lastSlash) {
                extension = photo.bigUrl.substring(lastDot);
            }
        }
        // pick the first file name that is not taken yet
        int counter = 0;
        do {
            // The tries are pic.png, then pic-1.png, pic-2.png and so on, until a name is not taken.
            savedFile = new File(directory, prefix + (counter > 0 ? "-" + counter : "") + extension);
            counter++;
        } while (savedFile.exists());
        File file = null;
        try {
            BitmapHelper.saveBitmap(bitmap, savedFile);
            MediaScannerConnection.scanFile(activity, new String[]{savedFile.getAbsolutePath()}, null, null);
            file = savedFile;
        } catch (Throwable e) {
            Log.e(PhotoViewerActivity.getLogTag(), "Failed to save a photo: " + photo.bigUrl, e);
            file = null;
        }
        return file;
    }

    public void showSaveResult(File file) {
        if (file != null) {
            ToastHelper.show(activity, R.string.photo_downloaded);
        } else {
            ToastHelper.show(activity, R.string.photo_download_error);
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return savePhoto((Void[]) objArr);
    }

    @Override
    public void onPostExecute(Object obj) {
        showSaveResult((File) obj);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the worker starts; after cancel(true), onPostExecute is not
        // called, so only the network toast appears.
        if (!PhotoViewerActivity.getApp(activity).isConnected()) {
            ToastHelper.show(activity, R.string.error_network);
            cancel(true);
        }
    }
}
