/*
 * Loads localized strings, icons and dimensions into the static caches of several classes, and
 * group names into the friends list model. A static flag makes later calls do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.dormeto.atrium.FBApplication;

public class ResourceInitializer {

    /**
     * The flag is set only after every load succeeds. If one load throws, the next call runs all
     * of them again.
     */
    private static boolean initialized;

    public static void initResources(Context context, FBApplication fb) {

        if (!initialized) {

            Resources res = context.getResources();
            User.loadPresenceIcons(res);
            TimeFormatHelper.loadStrings(res);
            Photo.loadDimensions(res);
            Link.loadDimensions(res);
            PostView.loadStrings(res);
            DistanceHelper.loadStrings(res);
            fb.getFriendsListModel().setGroupNames(res);
            SmileyThemes.getThemeById(0, context);
            initialized = true;
        }
    }
}
