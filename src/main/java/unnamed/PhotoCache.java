package unnamed;

import java.util.List;

/**
 * Weighs each user's entry by its photo count; a null list weighs 0.
 */
class PhotoCache extends z<Long, List<Photo>>
{
	final FBUserModel outer;

	PhotoCache(FBUserModel outer, int maxSize)
	{
		super(maxSize);

		this.outer = outer;
	}

	@Override
	protected int b(Long key, List<Photo> value)
	{
		return value == null ? 0 : value.size();
	}
}
