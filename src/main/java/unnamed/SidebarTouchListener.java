/*
 * Forwards each touch on its view to the sidebar's gesture detector and returns the detector's
 * result as whether the event was consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dormeto.atrium.ui.SidebarMenu;

public class SidebarTouchListener implements View.OnTouchListener {
    
    final SidebarMenu menu;
    
    public SidebarTouchListener(SidebarMenu menu) {
        this.menu = menu;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return SidebarMenu.getGestureDetector(menu).onTouchEvent(event);
    }
}
