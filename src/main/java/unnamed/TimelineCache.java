/*
 * LRU cache of timeline post lists keyed by user id. Each entry weighs its post count and a null
 * list weighs zero, so the bound counts posts.
 */
package unnamed;

import android.support.v4.util.LruCache;

import java.util.List;

class TimelineCache extends LruCache<Long, List<StreamPost>>
{
	final FBUserModel outer;

	TimelineCache(FBUserModel outer, int maxSize)
	{
		super(maxSize);

		this.outer = outer;
	}

	@Override
	protected int sizeOf(Long key, List<StreamPost> value)
	{
		return value == null ? 0 : value.size();
	}
}
