/*
 * Centers a view on wide screens by giving it equal left and right padding, so its content is no
 * wider than the max_list_width dimension.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.dormeto.atrium.R;

public class WindowWidthHelper {

    public static void centerWithMaxWidth(Context context, View view) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int maxWidth = (int) context.getResources().getDimension(R.dimen.max_list_width);

        if (maxWidth < screenWidth) {
            // For example, a screen 1080 px wide with a 800 px maximum gives 140 px on each side.
            // Top and bottom padding are set to 0, and nothing changes when the screen is not
            // wider than the maximum.
            int offset = (screenWidth - maxWidth) / 2;
            view.setPadding(offset, 0, offset, 0);
        }
    }
}
