/*
 * An LRU memory cache whose size is counted in bytes through getByteCount, so the limit that
 * BitmapCache passes in is a byte budget rather than an entry count.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapMemoryCache extends LruCache {
    final BitmapCache cache;

    BitmapMemoryCache(BitmapCache cache, int cacheSize) {
        super(cacheSize);
        this.cache = cache;
    }

    @Override
    protected int sizeOf(Object url, Object bitmap) {
        return bitmapSize((String) url, (Bitmap) bitmap);
    }

    protected int bitmapSize(String url, Bitmap bitmap) {
		return BitmapHelper.getByteCount(bitmap);
    }
}
