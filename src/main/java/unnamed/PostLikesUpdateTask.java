/*
 * Refreshes the likes list with the likers of the post held in the app's post stream, but only
 * while the activity still shows the post this task was created for; results for another post are
 * dropped.
 */
package unnamed;

import com.dormeto.atrium.ViewPostLikesActivity;

public class PostLikesUpdateTask implements Runnable {

    final ViewPostLikesActivity activity;

    final String postId;

    public PostLikesUpdateTask(ViewPostLikesActivity activity, String postId) {
        this.activity = activity;
        this.postId = postId;
    }

    @Override
    public void run() {
        if (ViewPostLikesActivity.getPostId(activity).equals(postId)) {
            ViewPostLikesActivity.getUserListFragment(activity).showUsers(
                    ViewPostLikesActivity.getApp(activity)
                    .getPostStream()
                    .getPostById(ViewPostLikesActivity.getPostId(activity))
                    .getLikers());
        }
    }

}
