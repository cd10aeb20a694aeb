package unnamed;

import com.dormeto.atrium.MainActivity;
import com.slidingmenu.lib.SlidingMenu;

public class MainMenuOpenListener implements SlidingMenu.OnOpenListener {
    final MainActivity activity;

    public MainMenuOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        // Each time the menu opens, the sidebar is pointed at the current user before
        // redrawing, so it never shows a stale user.
        MainActivity.getSidebarMenu(activity).setUser(MainActivity.getApp(activity).getCurrentUser());
        MainActivity.getSidebarMenu(activity).updateSoundItem();
    }
}
