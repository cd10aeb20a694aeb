/*
 * Caches the title and right-stub views of a custom action bar view, kept as that view's tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

class ActionBarViewHolder {

    TextView titleView;

    View rightStub;
}
