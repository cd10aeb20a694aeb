/*
 * Supplies the main screen's three pages to a ViewPager: position 0 is the stream, 1 the friends
 * list and 2 the chats list. getItem creates each fragment when it is first needed, and
 * FragmentPagerAdapter keeps the created fragments in its FragmentManager.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.MainActivity;
import com.dormeto.atrium.ui.ChatsListFragment;
import com.dormeto.atrium.ui.FriendsListFragment;
import com.dormeto.atrium.ui.StreamFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;
    private String tag = FBApplication.tagWithPrefix("MainPagerAdapter");

    public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem; a larger count would reach the default
        // branch and hand the pager a null fragment.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StreamFragment();
            case 1:
                return new FriendsListFragment();
            case 2:
                return new ChatsListFragment();
            default:
                return null;
        }
    }
}
