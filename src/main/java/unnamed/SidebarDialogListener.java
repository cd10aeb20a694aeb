/*
 * Closes the dialog on any button, ignoring which one, then has the app finish and log out using
 * the sidebar's context.
 */
package unnamed;

import android.content.DialogInterface;

import com.dormeto.atrium.ui.SidebarMenu;

public class SidebarDialogListener implements DialogInterface.OnClickListener {
    
    final SidebarMenu menu;
    
    public SidebarDialogListener(SidebarMenu menu) {
        this.menu = menu;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SidebarMenu.getApp(menu).finishAndLogout(menu.getContext());
    }
}
