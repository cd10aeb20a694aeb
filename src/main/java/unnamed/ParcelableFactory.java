package unnamed;

import android.os.Build;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

public class ParcelableFactory
{
	/**
	 * Returns the class-loader-aware creator on SDK 13 and newer, else a ParcelCreator built
	 * around the given callbacks.
	 */
	public static Parcelable.Creator createCreator(final ParcelableCompatCreatorCallbacks c)
	{
		if (Build.VERSION.SDK_INT >= 13)
			return ParcelableCompat.newCreator(c);

		return new ParcelCreator(c);
	}
}
