/*
 * Caches the four views of a place row so getView can rebind them without lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class PlaceViewHolder {
    public ImageView icon;
    TextView nameView;
    TextView descriptionView;
    TextView distanceView;
}
