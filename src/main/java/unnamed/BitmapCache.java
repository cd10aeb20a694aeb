/*
 * A two-level bitmap cache keyed by URL and thumbnail type. putBitmap writes to an in-memory LRU
 * sized from the device memory class and to a disk LRU in the bitmaps folder of the app cache
 * directory. getBitmap checks memory first and, on a miss, decodes from disk and puts the result
 * back into memory. Each disk entry is keyed by the hex hash of the URL and holds three slots, and
 * a type's level picks the slot.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class BitmapCache {

    private static final String LOG_TAG = FBApplication
            .tagWithPrefix("BitmapCache");

    private FBApplication app;

    private LruCache memoryCache;

    private DiskLruCache diskCache;

    public BitmapCache(FBApplication app, Context ctx) {
        this.app = app;

        // The 1 MB fallback is used when the memory class cannot be read. Otherwise the size is a
        // fifth of the memory class, capped at 8 MB: a class of 32 gives 6,710,886 bytes, and a
        // class of 64 gives 13,421,772, which is capped to 8,388,608.
        int cacheSize = 1024 * 1024;
        try {
            Method getMemoryClass = ActivityManager.class.getMethod("getMemoryClass");

            Object mgr = ctx.
                    getSystemService(Context.ACTIVITY_SERVICE);

            int base = (int)getMemoryClass.invoke(mgr);
            cacheSize = Math.min(8 * 1024 * 1024,
                    base * 1024 * 1024 / 5);
        } catch (Throwable ex) {
            Log.e(LOG_TAG,
                    "Failed to calculate bitmap cache size based on the amount of physical " +
                            "memory... using defaults!", ex);
        }

        memoryCache = new BitmapMemoryCache(this, cacheSize);
        initDiskCache();
    }

    /**
     * Types that share a level, such as STREAM_THUMBNAIL and LINK_THUMBNAIL, get the same key, so
     * they share one memory entry just as they share a disk slot.
     */
    private String cacheKey(String url, ThumbnailType imageType) {
        return url + "_mem_" + imageType.getLevel();
    }

    private void initDiskCache() {
        try {
            File cacheFolder = new File(app.getCacheDir(), "bitmaps");
            // App version 1, three values per entry to match levels 0 to 2, and a 16 MB size
            // limit.
            diskCache = DiskLruCache.open(cacheFolder, 1, 3,  16 * 1024 * 1024);
        }
        catch (Throwable ex) {
            Log.e(LOG_TAG, "Failed to initialize bitmap disk cache!", ex);
        }
    }

    public Bitmap getBitmap(String url, ThumbnailType imageType) {
        String key = cacheKey(url, imageType);
        Bitmap bitmap = (Bitmap) memoryCache.get(key);

        if ((bitmap == null) && (diskCache != null)) {
            DiskLruCache.Snapshot snapshot = null;
            try {
                // URLs with equal hashCode values map to the same disk entry.
                snapshot = diskCache.get(Integer.toHexString(url.hashCode()));
                if (snapshot != null) {
                    InputStream is = snapshot.getInputStream(imageType.getLevel());
                    if (is != null) {
                        is = new BufferedInputStream(is, 65536);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPurgeable = true;

                        bitmap = BitmapFactory.decodeStream(is, null, options);
                        is.close();
                    }

                    snapshot.close();
                }

                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                    Log.d(LOG_TAG, "Memory cache update; new size: " + memoryCache.size());
                }
            } catch (Throwable ex) {
                Log.e(LOG_TAG, "Failed to load bitmap from disk cache!", ex);
            } finally {
                // Closing the snapshot closes its slot streams too, also when decoding threw.
                IoUtils.closeQuietly(snapshot);
            }
        }

        return bitmap;
    }

    /**
     * DiskLruCache.delete also closes the cache, so a fresh one is opened afterwards.
     */
    public void clearDiskCache() {
        if (diskCache != null) {
            try {
                diskCache.delete();
            } catch (Throwable th) {
                Log.e(LOG_TAG, "Failed to delete bitmap cache!");
            }
        }

        initDiskCache();
    }

    /**
     * The memory entry is updated even when the disk write fails or no disk cache is open. edit
     * returns null while another edit of the same entry is open, and the disk write is then
     * skipped.
     */
    public void putBitmap(String url, Bitmap bitmap,
            ThumbnailType imageType) {
        String key = cacheKey(url, imageType);
        memoryCache.put(key, bitmap);
        Log.d(LOG_TAG, "Memory cache update; new size: " + memoryCache.size());

        DiskLruCache cache = diskCache;
        if (cache != null) {
            DiskLruCache.Editor editor = null;
            OutputStream os = null;
            try {
                editor = diskCache.edit(Integer.toHexString(url.hashCode()));
				if (editor != null) {
					os = new BufferedOutputStream(editor
							.newOutputStream(imageType.getLevel()));
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.flush();
					os.close();

					// Touch the entry's other slots as well
					if (imageType == ThumbnailType.RAW) {
						// Opening and flushing a stream leaves an empty file in that slot, and
						// DiskLruCache refuses to commit a new entry unless all three slots were
						// written.
						editor.newOutputStream(
								ThumbnailType.PHOTO_GALLERY_THUMBNAIL
										.getLevel()).flush();
						editor.newOutputStream(
								ThumbnailType.STREAM_THUMBNAIL.getLevel())
								.flush();
					} else if (imageType == ThumbnailType.LINK_THUMBNAIL) {
						editor.newOutputStream(ThumbnailType.RAW.getLevel())
								.flush();
						editor.newOutputStream(
								ThumbnailType.PHOTO_GALLERY_THUMBNAIL
										.getLevel()).flush();
					} else if (imageType == ThumbnailType.VIDEO_GALLERY_THUMBNAIL) {
						editor.newOutputStream(ThumbnailType.RAW.getLevel())
								.flush();
						editor.newOutputStream(
								ThumbnailType.STREAM_THUMBNAIL.getLevel())
								.flush();
					}

					diskCache.flush();
					editor.commit();
				}
                Log.d(LOG_TAG, "Disk cache update; new size: " +
                        diskCache.size());
            } catch (Throwable ex) {
                Log.e(LOG_TAG, "Failed to save bitmap to cache!", ex);
            } finally {
                // A failed write closes its stream and gives the entry up, so later puts can edit it.
                IoUtils.closeQuietly(os);
                if (editor != null) {
                    editor.abortUnlessCommitted();
                }
            }
        }
    }

    public void clearAll() {
        memoryCache.evictAll();
        clearDiskCache();
    }
}
