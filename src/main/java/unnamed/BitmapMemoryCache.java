package unnamed;

import android.graphics.Bitmap;

/**
 * Each entry's weight is the bitmap's byte count; the key is not used.
 */
class BitmapMemoryCache extends z {
    final BitmapCache cache;

    BitmapMemoryCache(BitmapCache cache, int cacheSize) {
        super(cacheSize);
        this.cache = cache;
    }

    @Override
    protected int b(Object magnetUrl, Object bitmap) {
        return bitmapSize((String) magnetUrl, (Bitmap) bitmap);
    }

    protected int bitmapSize(String magnetUrl, Bitmap bitmap) {
		return BitmapHelper.getByteCount(bitmap);
    }
}
