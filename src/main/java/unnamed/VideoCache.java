/*
 * LRU cache of video link lists keyed by user id. Each entry weighs its list length and a null
 * list weighs zero, so the bound counts links.
 */
package unnamed;

import android.support.v4.util.LruCache;

import java.util.List;

class VideoCache extends LruCache<Long, List<Link>>
{
	final FBUserModel outer;

	VideoCache(FBUserModel outer, int maxSize)
	{
		super(maxSize);

		this.outer = outer;
	}

	@Override
	protected int sizeOf(Long key, List<Link> value)
	{
		return value == null ? 0 : value.size();
	}
}
