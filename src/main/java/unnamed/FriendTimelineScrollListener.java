/*
 * Scroll listener that records how far down the timeline the user can see. When the bottom of a
 * list longer than one screen is reached, it asks for more posts.
 */
package unnamed;

import android.widget.AbsListView;

import com.dormeto.atrium.ui.FriendTimelineFragment;

public class FriendTimelineScrollListener implements AbsListView.OnScrollListener {

	final FriendTimelineFragment fragment;
	
	public FriendTimelineScrollListener(FriendTimelineFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstItem, int visibleItems,
			int totalItems) {
		// last is one past the last visible item: firstItem 10 with 8 visible gives 18, which
		// equals totalItems 18 at the end.
		int last = firstItem + visibleItems;
		fragment.application.getPostStream().visibleCount.set(last);
		
		// reached the end of a list longer than one screen: load more
		if ((last == totalItems) && (totalItems > visibleItems)) {
			// Set before refreshing so FriendTimelineLoader scrolls the list once after it fills
			// it.
			fragment.active = true;
			FriendTimelineFragment.refreshTimeline(fragment);
		}		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

}
