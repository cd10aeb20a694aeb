package unnamed;

import android.os.Build;
import android.os.Parcelable;

public class ParcelableFactory
{
	/**
	 * Returns a ParcelCreator built around the given callbacks on every SDK level.
	 */
	public static Parcelable.Creator createCreator(final CreatorCallbacks c)
	{
		if (Build.VERSION.SDK_INT >= 13)
			CreatorFactoryApi13.create(c);

		return new ParcelCreator(c);
	}
}
