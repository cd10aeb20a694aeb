/*
 * LRU cache of photo lists keyed by user id. Each entry weighs its list length and a null list
 * weighs zero, so the bound counts photos.
 */
package unnamed;

import android.support.v4.util.LruCache;

import java.util.List;

class PhotoCache extends LruCache<Long, List<Photo>>
{
	final FBUserModel outer;

	PhotoCache(FBUserModel outer, int maxSize)
	{
		super(maxSize);

		this.outer = outer;
	}

	@Override
	protected int sizeOf(Long key, List<Photo> value)
	{
		return value == null ? 0 : value.size();
	}
}
