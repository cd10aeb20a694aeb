/*
 * Updates the friends tab badge from the size of the friends list model's requests group. A
 * positive size writes the number into the badge and shows it; otherwise the badge is hidden.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.MainActivity;

public class NotificationBadgeRunnable implements Runnable {
    final MainActivity activity;

    public NotificationBadgeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The size is read again on every run rather than captured at construction.
        int count = MainActivity.getApp(activity).getFriendsListModel().getRequestsGroup().size();
        // The friends tab badge shows the count of new notifications. Zero or less hides it.
        if (count > 0) {
            MainActivity.getFriendsTab(activity).badgeView.setText(String.valueOf(count));
            MainActivity.getFriendsTab(activity).badgeView.setVisibility(View.VISIBLE);
            return;
        }
        MainActivity.getFriendsTab(activity).badgeView.setVisibility(View.GONE);
    }
}
