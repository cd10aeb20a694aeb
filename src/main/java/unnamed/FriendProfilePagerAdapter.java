/*
 * Supplies a four-page pager for a friend's profile: timeline, about, photos and videos. Each
 * fragment is created in getItem and given the friend's uid under "friend_id" in its arguments,
 * read from the activity at creation time. FragmentPagerAdapter calls getItem only when it holds
 * no fragment for a position, so that id is fixed once a page is created. Page titles come from
 * string resources in the same position order.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.FriendProfileActivity;
import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.FriendAboutFragment;
import com.dormeto.atrium.ui.FriendPhotosFragment;
import com.dormeto.atrium.ui.FriendTimelineFragment;
import com.dormeto.atrium.ui.FriendVideosFragment;
import com.dormeto.atrium.ui.StubFragment;

public class FriendProfilePagerAdapter extends FragmentPagerAdapter {
	private String logTag = FBApplication.tagWithPrefix("FriendProfilePagerAdapter");
	final FriendProfileActivity activity;
	
	public FriendProfilePagerAdapter(FriendProfileActivity activity, 
			FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem and getPageTitle. A larger count would give extra
		// positions a StubFragment and an empty title.
		return 4;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		
        switch (i) {
        case 0:         	
    		fragment = new FriendTimelineFragment();
    		break;
    	case 1:
    		fragment = new FriendAboutFragment();
    		break;
    	case 2:
    		fragment = new FriendPhotosFragment();
    		break;
    	case 3:
    		fragment = new FriendVideosFragment();
    		break;    		
    	// Not reached while getCount returns 4.
    	default:
    		fragment = new StubFragment();
        }
        
        if(fragment != null) {
	    		Bundle args = new Bundle();
	    		// getFriendOf must return a non-null friend here, or reading uid throws
	    		// NullPointerException.
	    		args.putLong("friend_id", FriendProfileActivity.
	    				getFriendOf(activity).uid);
	    		fragment.setArguments(args);
        }
        
        return fragment;
	}
        
    @Override
    public CharSequence getPageTitle(int position) {
        // Any position without a case keeps this empty title.
        String s = "";
        
        switch(position) {
        	case 0: s = activity.getString(R.string.tab_timeline);
        		break;
        	case 1: s = activity.getString(R.string.tab_about);
        		break;
        	case 2: s = activity.getString(R.string.tab_photos);
    			break;
            case 3: s = activity.getString(R.string.tab_videos);
    			break;
        }
        
        return s;
    }
}
