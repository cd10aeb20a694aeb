package unnamed;

import android.content.DialogInterface;

import com.dormeto.atrium.ui.SidebarMenu;

public class CancelListener implements DialogInterface.OnClickListener {
    
    final SidebarMenu menu;
    
    public CancelListener(SidebarMenu menu) {
        this.menu = menu;
    }
    
    /**
     * Only closes the logout confirmation; the session is kept.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
