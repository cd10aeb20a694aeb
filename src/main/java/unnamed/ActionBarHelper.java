/*
 * Builds a custom action bar view from a layout and keeps its title TextView and right stub in an
 * ActionBarViewHolder stored as the view's tag. Later calls read the holder from the tag instead
 * of searching the view tree again. setTitle and showRightStub create this view only when the bar
 * has none. resetActionBar and setLegacyBackground change the bar's own settings.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.dormeto.atrium.R;

public class ActionBarHelper {

    /**
     * Because callers cast the tag to ActionBarViewHolder, any custom view already on the bar must
     * have been built here.
     */
    private static View createCustomView(Context context) {
        View customView = LayoutInflater.from(context).inflate(R.layout.action_bar_title, null);

        ActionBarViewHolder holder = new ActionBarViewHolder();
        holder.titleView = (TextView) customView.findViewById(android.R.id.text1);
        holder.rightStub = customView.findViewById(R.id.right_stub);
        customView.setTag(holder);
        return customView;
    }

    public static void showRightStub(Context context, ActionBar actionBar) {
        View customView = actionBar.getCustomView();

        // Unlike setTitle, this attaches the view but does not enable custom display, so the stub
        // shows only once custom display is turned on.
        if (customView == null) {
            customView = createCustomView(context);
            actionBar.setCustomView(customView);
        }

        ActionBarViewHolder holder = (ActionBarViewHolder) customView.getTag();
        holder.rightStub.setVisibility(View.VISIBLE);
    }

    public static void setTitle(Context context, ActionBar actionBar, int pageTitleResourceId) {
        setTitle(context, actionBar, context.getString(pageTitleResourceId));
    }

    public static void setTitle(Context context, ActionBar actionBar, String pageTitle) {
        View customView = actionBar.getCustomView();

        if (customView == null) {
            customView = createCustomView(context);
        }

        ActionBarViewHolder holder = (ActionBarViewHolder) customView.getTag();
        // A null title is shown as an empty string.
        holder.titleView.setText(pageTitle == null ? "" : pageTitle);

        // Turns off the bar's own title and turns on custom display, so only the custom title
        // TextView is shown.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);
    }

    public static void resetActionBar(ActionBar actionBar) {
        actionBar.setTitle("");
        actionBar.setLogo(R.drawable.transparent);
        actionBar.setIcon(R.drawable.transparent);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public static void setLegacyBackground(Context context, ActionBar actionBar) {
        // Runs only below API 14; on newer devices the bar keeps its theme background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.action_bar_bg));
            actionBar.setSplitBackgroundDrawable(context.getResources().getDrawable(R.drawable.action_bar_bg));
        }
    }
}
