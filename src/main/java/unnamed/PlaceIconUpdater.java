/*
 * Runnable that refreshes the icon of one place in the check-in list, looking only at the rows
 * currently on screen and matching them by pageId.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.CheckinActivity;

public class PlaceIconUpdater implements Runnable {
	final CheckinActivity activity;
	final Place item;

	public PlaceIconUpdater(CheckinActivity activity, Place item) {
		this.activity = activity;
		this.item = item;
	}

	public void run() {
		try {
			int startIndex = activity.listView.getFirstVisiblePosition();
			int endIndex = activity.listView.getLastVisiblePosition();

			// Visible positions map to child views by offset. For example, position 12 with first
			// visible position 10 is child 2.
			for (int i = startIndex; i <= endIndex; i++) {
				Place nextItem = (Place) activity.listView.getItemAtPosition(i);

				if (nextItem.pageId == item.pageId) {
					View nextView = activity.listView.getChildAt(i - startIndex);
					PlaceViewHolder viewHolder = (PlaceViewHolder) nextView
							.getTag();

					// A row without a view holder is rebuilt through the adapter; otherwise only
					// its icon bitmap is replaced.
					if (viewHolder == null) {
						activity.adapter.getView(i, nextView, activity.listView);
					} else {
						viewHolder.icon.setImageBitmap(nextItem.picture);
					}

					// Stops at the first match, so only one row is updated per run.
					break;
				}
			}
		} catch (Throwable e) {
		}
	}
}
