/*
 * Gesture callbacks for the sidebar. Flings and scrolls both go through handleSwipe, which reports
 * a leftward swipe to the sidebar's listener. Each callback that returns a value returns true, so
 * the detector treats every event as consumed.
 */
package unnamed;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dormeto.atrium.ui.SidebarMenu;

public class SidebarSwipeListener extends GestureDetector.SimpleOnGestureListener {
    
    final SidebarMenu menu;
    
    public SidebarSwipeListener(SidebarMenu menu) {
        this.menu = menu;
    }
    
    /**
     * Ignores gestures that move more than 500 vertically. A leftward move over 50 with an
     * absolute third argument over 50 calls onSidebarSwiped.
     */
    private void handleSwipe(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if (Math.abs(e1.getY() - e2.getY()) > 500.0F) {
                return;
            }
            // For example, e1 at x 300 and e2 at x 200 give a difference of 100, and a third
            // argument of -80 has absolute value 80, so onSidebarSwiped fires.
            if (e1.getX() - e2.getX() > 50.0F && Math.abs(velocityX) > 50.0F) {
                if (SidebarMenu.getListener(menu) != null) {
                    try {
                        SidebarMenu.getListener(menu).onSidebarSwiped();
                    } catch (Throwable e) {
                        Log.e(SidebarMenu.getLogTag(), "Failed to notify listener about item click!", e);
                    }
                }
            } else if (e2.getX() - e1.getX() > 50.0F && Math.abs(velocityX) > 50.0F) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returning true from onDown lets the GestureDetector keep delivering the scroll and fling
     * events that follow.
     */
    public boolean onDown(MotionEvent e) {
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        handleSwipe(e1, e2, velocityX, velocityY);
        return true;
    }

    public void onLongPress(MotionEvent e) {
    }

    /**
     * Here the third argument is the distance scrolled since the last call, so handleSwipe's
     * threshold applies to that distance.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        handleSwipe(e1, e2, velocityX, velocityY);
        return true;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
