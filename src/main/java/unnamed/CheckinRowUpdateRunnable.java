/*
 * Refreshes one place's picture in the check-in list without redrawing the whole list, by finding
 * that place's row among the visible ones.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.dormeto.atrium.ui.CheckinFragment;

public class CheckinRowUpdateRunnable implements Runnable {

    final CheckinFragment fragment;
    final Place place;

    public CheckinRowUpdateRunnable(CheckinFragment frag,
                                    Place place) {
        fragment = frag;
        this.place = place;
    }

    @Override
    public void run() {

        try {
            ListView view = fragment.getListView();
            int start = view.getFirstVisiblePosition();
            int end = view.getLastVisiblePosition();

            for (int i = start; i <= end; i++) {
                Place item = (Place) view.getItemAtPosition(i);
                if (item.pageId == place.pageId) {
                    // Child views are indexed from the first visible row: with start 10 and a
                    // match at position 12, the row is child 2.
                    View rowView = view.getChildAt(i - start);
                    PlaceViewHolder holder = (PlaceViewHolder) rowView.getTag();
                    // A row without a holder is bound again through the adapter, using the row
                    // itself as convertView; otherwise only the icon is updated. Either way the
                    // search stops at the first match.
                    if (holder == null) {
                        CheckinFragment.getPlacesAdapter(fragment).getView(
                            i, rowView, view);
                        break;
                    } else {
                        holder.icon.setImageBitmap(item.picture);
                        break;
                    }
                }
            }

        } catch (Throwable t) {
            // ignore
        }
    }
}
