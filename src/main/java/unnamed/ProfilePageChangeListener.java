/*
 * Page-change listener that reloads the content of the newly selected friend profile page; scroll
 * callbacks do nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.dormeto.atrium.FriendProfileActivity;

public class ProfilePageChangeListener implements ViewPager.OnPageChangeListener {
	final FriendProfileActivity activity;
	
	public ProfilePageChangeListener(FriendProfileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Positions follow the pager adapter's order. Position 1 (about) has no case here and
		// triggers no reload.
		switch(position) {
			case 0:
				FriendProfileActivity.reloadTimeline(activity);
				break;
			case 2:
				FriendProfileActivity.reloadPhotos(activity);
				break;
			case 3:
				FriendProfileActivity.reloadVideos(activity);
		}
	}
}
