package unnamed;

import android.os.Build;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

public class ParcelableFactory
{
	/**
	 * Returns a ParcelCreator built around the given callbacks on every SDK level.
	 */
	public static Parcelable.Creator createCreator(final ParcelableCompatCreatorCallbacks c)
	{
		if (Build.VERSION.SDK_INT >= 13)
			ParcelableCompat.newCreator(c);

		return new ParcelCreator(c);
	}
}
