package unnamed;

import com.dormeto.atrium.ViewPostLikesActivity;

/**
 * Reloads the likers list, but only when the given id matches the post this screen shows.
 */
public class PostLikesUpdateTask implements Runnable {

    final ViewPostLikesActivity activity;

    final String userId;

    public PostLikesUpdateTask(ViewPostLikesActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void run() {
        // Any other id leaves the list unchanged.
        if (ViewPostLikesActivity.getPostId(activity).equals(userId)) {
            ViewPostLikesActivity.getUserListFragment(activity).showUsers(
                    ViewPostLikesActivity.getApp(activity)
                    .getPostStream()
                    .getPostById(ViewPostLikesActivity.getPostId(activity))
                    .getLikers());
        }
    }

}
