/*
 * Loads attachment images (photos, link previews and YouTube thumbnails) on a pool of three worker
 * threads and stores each result in the app's bitmap cache under a per-use thumbnail type. A
 * request method holds the lock on pending, records the id and submits an AttachmentTask, which
 * calls back into loadPhoto, loadLinkThumbnail or loadYoutubeThumbnail. A second request for an id
 * that is still pending does not start new work. Its callback is parked in callbacks, and the
 * running task drains that list after a successful load. Each loader first checks the cache, then
 * respects the Wi-Fi-only setting before it downloads anything.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AttachmentLoader {
    /**
     * Also used by AttachmentTask, so both classes log under one tag.
     */
    static final String TAG = FBApplication.tagWithPrefix("FBAttachLoader");
    private final FBApplication app;
    /**
     * Core and maximum size are both 3, so at most three loads run at once and any further tasks
     * wait in queue.
     */
    private ThreadPoolExecutor executor;
    /**
     * Bounded to 20 entries. With all three threads busy, a full queue makes execute reject the
     * task, which is why prepareRequest frees a slot first.
     */
    private final LinkedBlockingDeque queue;
    /**
     * Maps an attachment id to the list of extra callbacks that arrived while the id was pending.
     * It is guarded by synchronizing on the map itself.
     */
    final Map callbacks;
    /**
     * Ids that have been submitted and not yet finished. The request methods change it under its
     * own lock, and AttachmentTask removes the id when its run ends.
     */
    final Set pending;

    public AttachmentLoader(FBApplication app) {
        this.app = app;
        callbacks = new HashMap();
        pending = new HashSet(20);
        queue = new LinkedBlockingDeque(20);
        executor = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.MINUTES, queue);
    }

    /**
     * Makes a gallery-grid thumbnail at photo.displayWidth and caches it as
     * PHOTO_GALLERY_THUMBNAIL. A null input returns null, and any failure is logged and also
     * returns null.
     */
    private Bitmap createGridThumbnail(Bitmap originalBitmap, Photo photo) {
        Bitmap thumbnail = null;
        if (originalBitmap != null) {
            try {
                thumbnail = BitmapHelper.createThumbnail(originalBitmap, photo.displayWidth, false);
                if (thumbnail != null) {
                    app.getBitmapCache().putBitmap(photo.photoId, thumbnail, ThumbnailType.PHOTO_GALLERY_THUMBNAIL);
                }
            } catch (Throwable e) {
                Log.e(TAG, "Failed to create grid photo thumbnail!", e);
            }
        }
        return thumbnail;
    }

    /**
     * Decodes the file subsampled toward a maxSize by maxSize box. On any decode failure it logs
     * the error, deletes the file and returns null.
     */
    private Bitmap loadScaledBitmap(File file, int maxSize) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapHelper.decodeSampledFile(file, maxSize, maxSize);
        } catch (Throwable e) {
            Log.e(TAG, "Failed to load bitmap from file!", e);
            file.delete();
        }
        return bitmap;
    }

    /**
     * The decoded bitmap is cached as RAW under photo.photoId. The finally block tries to delete
     * the downloaded file whether decoding succeeded or not, so the file never outlives this call.
     */
    private Bitmap loadRawBitmap(File file, Photo photo) {
        Bitmap bitmap = null;
        try {
            try {
                long size = file.length();
                // Files over 64 KiB (65,536 bytes) are decoded subsampled toward 800x600.
                // Smaller files are decoded at full size.
                if (size > 64 * 1024) {
                    bitmap = BitmapHelper.decodeSampledFile(file, 800, 600);
                } else {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                if (bitmap != null) {
                    app.getBitmapCache().putBitmap(photo.photoId, bitmap, ThumbnailType.RAW);
                }
            } catch (Throwable e) {
                Log.e(TAG, "Failed to load raw bitmap!", e);
            }
        } finally {
            if (!file.delete()) {
                Log.d(TAG, "Failed to delete temporary bitmap file!");
            }
        }
        return bitmap;
    }

    private String extractVideoId(String youtubeUrl) {
        String videoId = null;
        int startIdx = youtubeUrl.lastIndexOf("watch?v=");
        if (startIdx > 0 && startIdx < youtubeUrl.length() - 6) {
            int endIdx = youtubeUrl.indexOf("&", startIdx + "watch?v=".length());
            if (endIdx > 0) {
                // URL contains extra parameters
                videoId = youtubeUrl.substring(startIdx + "watch?v=".length(), endIdx);
            } else {
                // extract video ID only
                videoId = youtubeUrl.substring(startIdx + "watch?v=".length());
            }
        }
        return videoId;
    }

    // Returns false if the attachment is already being loaded (the callback is queued instead);
    // drops the oldest queued task when the queue is nearly full.
    private boolean prepareRequest(String id, AttachmentCallback callback) {
        // This check runs under the caller's lock on pending. The callback list is guarded
        // separately by callbacks, the same lock AttachmentTask holds while it drains the list.
        if (pending.contains(id)) {
            synchronized (callbacks) {
                List callbackList = (List) callbacks.get(id);
                if (callbackList == null) {
                    callbackList = new ArrayList();
                    callbacks.put(id, callbackList);
                }
                callbackList.add(callback);
            }
            return false;
        }
        // Freeing a slot when only one or none is left lets the execute call that follows find
        // room instead of being rejected.
        if (queue.remainingCapacity() <= 1) {
            // pollLast takes the task at the deque's tail. Its id leaves pending so that a later
            // request for it is submitted again.
            AttachmentTask task = (AttachmentTask) queue.pollLast();
            if (task != null) {
                pending.remove(task.id);
            }
        }
        return true;
    }

    /**
     * Returns true when a RAW bitmap is already cached, or when one was just downloaded and
     * decoded. A cache hit returns at once and does not rebuild the thumbnails. When images are
     * Wi-Fi-only and Wi-Fi is down, nothing is downloaded and the result is false. An IOException
     * from downloadFile reaches AttachmentTask, which logs it.
     */
    boolean loadPhoto(AttachmentTask task) throws IOException {
        Bitmap bitmap;
        Photo photo = (Photo) task.payload;
        bitmap = app.getBitmapCache().getBitmap(photo.photoId, ThumbnailType.RAW);
        if (bitmap == null) {
            // A leftover file is removed first, so the exists and length checks below only see the
            // file from this download.
            File file = getCacheFile(photo.photoId);
            if (file.exists()) {
                file.delete();
            }
            String url = photo.bigUrl;
            if (!app.getSessionStore().isLoadImagesWiFiOnly() || app.isWifiConnected()) {
                app.downloadFile(url, file);
                // A missing or zero-length file counts as a failed download and is never decoded.
                if (file.exists() && file.length() > 0) {
                    try {
                        bitmap = loadRawBitmap(file, photo);
                        // Both thumbnails come from the decoded RAW bitmap. If decoding returned
                        // null, both helpers do nothing.
                        createStreamThumbnail(bitmap, photo);
                        createGridThumbnail(bitmap, photo);
                    } catch (Throwable e) {
                        Log.e(TAG, "Failed to load a photo!", e);
                    }
                }
            }
        }
        return bitmap != null;
    }

    /**
     * Scales only when the width differs from photo.displayWidth. For example, an 800-pixel-wide
     * decode with displayWidth 480 is scaled, while a 480-pixel-wide one is cached as
     * STREAM_THUMBNAIL as the same bitmap object.
     */
    private Bitmap createStreamThumbnail(Bitmap originalBitmap, Photo photo) {
        Bitmap thumbnail = null;
        if (originalBitmap != null) {
            try {
                thumbnail = originalBitmap.getWidth() != photo.displayWidth
                        ? BitmapHelper.scaleBitmap(originalBitmap, photo.displayWidth, true)
                        : originalBitmap;
                if (thumbnail != null) {
                    app.getBitmapCache().putBitmap(photo.photoId, thumbnail, ThumbnailType.STREAM_THUMBNAIL);
                }
            } catch (Throwable e) {
                Log.e(TAG, "Failed to create stream photo thumbnail!", e);
            }
        }
        return thumbnail;
    }

    /**
     * The cache file is named by the given id inside the app cache directory. Photos pass photoId
     * and links pass the task id.
     */
    private File getCacheFile(String id) {
        return new File(app.getCacheDir(), id);
    }

    /**
     * Returns true when a VIDEO_GALLERY_THUMBNAIL for task.id is cached, or when one is built now.
     * The image is fetched straight from a URL, so the cache file is only deleted here, never
     * written. A link with no extractable video id gives false.
     */
    boolean loadYoutubeThumbnail(AttachmentTask task) {
        Link link = (Link) task.payload;
        Bitmap bitmap = null;
        String pageUrl = link.url;
        bitmap = app.getBitmapCache().getBitmap(task.id, ThumbnailType.VIDEO_GALLERY_THUMBNAIL);
        if (bitmap == null) {
            File file = getCacheFile(task.id);
            if (file.exists()) {
                file.delete();
            }
            if (!app.getSessionStore().isLoadImagesWiFiOnly() || app.isWifiConnected()) {
                String videoId = extractVideoId(pageUrl);
                if (!TextHelper.isEmpty(videoId)) {
                    // The video id is put into the YouTube hqdefault image path. The fetched image
                    // is then shrunk to Link.videoCellSize before it is cached.
                    String href = String.format("http://img.youtube.com/vi/%s/hqdefault.jpg", videoId);
                    bitmap = BitmapHelper.loadBitmapFromUrl(app, href);
                    if (bitmap != null) {
                        bitmap = BitmapHelper.createThumbnail(bitmap, Link.videoCellSize, false);
                        if (bitmap != null) {
                            app.getBitmapCache().putBitmap(task.id, bitmap, ThumbnailType.VIDEO_GALLERY_THUMBNAIL);
                        }
                    }
                }
            }
        }
        return bitmap != null;
    }

    /**
     * Produces a square LINK_THUMBNAIL of Link.newsThumbSize from the link's preview image. A
     * cache hit returns true before any file work. When Wi-Fi-only applies and Wi-Fi is down, it
     * returns false without downloading.
     */
    final boolean loadLinkThumbnail(AttachmentTask task) throws IOException {
        Link link = (Link) task.payload;
        Bitmap bitmap = null;
        String previewUrl = link.previewUrl;
        bitmap = app.getBitmapCache().getBitmap(task.id, ThumbnailType.LINK_THUMBNAIL);
        if (bitmap != null)
            return true;
        File bitmapFile = getCacheFile(task.id);
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }
        if (app.getSessionStore().isLoadImagesWiFiOnly() && !app.isWifiConnected()) {
            return false;
        }
        app.downloadFile(link.previewUrl, bitmapFile);
        try {
            if (bitmapFile.exists()) {
                bitmap = loadScaledBitmap(bitmapFile, Link.newsThumbSize);
                if (bitmap != null) {
                    // Any side that differs from newsThumbSize triggers two steps. The image is
                    // scaled, with the flag set when it is taller than wide, and then cropped to a
                    // newsThumbSize square.
                    if (bitmap.getWidth() != Link.newsThumbSize || bitmap.getHeight() != Link.newsThumbSize) {
                        bitmap = BitmapHelper.scaleBitmap(bitmap, Link.newsThumbSize, bitmap.getWidth() < bitmap.getHeight());
                        bitmap = BitmapHelper.cropToSquare(bitmap, Link.newsThumbSize);
                    }
                    app.getBitmapCache().putBitmap(task.id, bitmap, ThumbnailType.LINK_THUMBNAIL);
                }
            }
        } finally {
            // The downloaded file is deleted after the decode. loadScaledBitmap may already have
            // removed it after a failure.
            bitmapFile.delete();
        }
        return bitmap != null;
    }

    /**
     * Drops tasks that are queued but not started, and forgets every pending id. Tasks that are
     * already running still finish and notify their callbacks.
     */
    public void clearQueue() {
        synchronized (pending) {
            try {
                queue.clear();
                pending.clear();
            } catch (Throwable e) {
                Log.e(TAG, "Failed to reset attachment loading queue...");
            }
        }
    }

    /**
     * Holding pending's lock makes the pending check in prepareRequest and the add below one step,
     * so two threads asking for the same id submit only one task.
     */
    public void requestLinkThumbnail(String id, Link link, AttachmentCallback listener) {
        synchronized (pending) {
            if (prepareRequest(id, listener)) {
                pending.add(id);
                executor.execute(new AttachmentTask(this, AttachmentLoadType.LINK, id, link, listener, true));
            }
        }
    }

    /**
     * Works like requestLinkThumbnail, but the task runs loadPhoto with the Photo as its payload.
     */
    public void requestPhoto(String id, Photo photo, AttachmentCallback listener) {
        synchronized (pending) {
            if (prepareRequest(id, listener)) {
                pending.add(id);
                executor.execute(new AttachmentTask(this, AttachmentLoadType.PHOTO, id, photo, listener, true));
            }
        }
    }

    /**
     * Works like requestLinkThumbnail, but the task runs loadYoutubeThumbnail with the Link as its
     * payload.
     */
    public void requestYoutubeThumbnail(String id, Link link, AttachmentCallback listener) {
        synchronized (pending) {
            if (prepareRequest(id, listener)) {
                pending.add(id);
                executor.execute(new AttachmentTask(this, AttachmentLoadType.YOUTUBE, id, link, listener, true));
            }
        }
    }
}
