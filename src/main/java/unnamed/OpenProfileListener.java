/*
 * Opens the current user's profile when the sidebar profile entry is clicked. First it notifies
 * the sidebar's listener with the title view's id.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dormeto.atrium.FriendProfileActivity;
import com.dormeto.atrium.ui.SidebarMenu;

public class OpenProfileListener implements View.OnClickListener {
    
    final SidebarMenu menu;
    final Context context;
    
    public OpenProfileListener(SidebarMenu menu, Context context) {
        this.menu = menu;
        this.context = context;
    }
    
    @Override
    public void onClick(View v) {
        try {
            if (SidebarMenu.getListener(menu) != null) {
                // Nested so that a listener failure is only logged and the profile still opens.
                try {
                    SidebarMenu.getListener(menu).onSidebarItemClicked(SidebarMenu.getTitleView(menu).getId());
                } catch (Throwable e) {
                    Log.e(SidebarMenu.getLogTag(), "Failed to notify listener about item click!", e);
                }
            }
            // Any throwable from the user lookup or startActivity reaches the outer catch and is
            // logged, not thrown into click dispatch.
            context.startActivity(FriendProfileActivity.newIntent(context, SidebarMenu.getApp(menu).getCurrentUser().uid));
        } catch (Throwable e) {
            Log.e(SidebarMenu.getLogTag(), "Failed to open current user profile!", e);
        }
    }
}
