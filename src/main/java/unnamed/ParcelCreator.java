/*
 * Adapts ParcelableCompatCreatorCallbacks to the platform Parcelable.Creator interface, forwarding
 * unparceling and array creation.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class ParcelCreator implements Parcelable.Creator {

    final ParcelableCompatCreatorCallbacks outer;

    public ParcelCreator(ParcelableCompatCreatorCallbacks callbacks) {
        outer = callbacks;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The platform creator receives no ClassLoader, so null is passed on.
        return outer.createFromParcel(parcel, null);
    }

    @Override
    public Object[] newArray(int len) {
        return outer.newArray(len);
    }

}
