/*
 * Posts a comment on the fragment's post off the UI thread and updates the post details screen
 * with the outcome. onPreExecute checks connectivity first, and either cancels the task or
 * disables input and shows a progress message. addComment runs in the background and builds a
 * Comment, or returns null on any failure. showResult or onCancelled then re-enable input and
 * dismiss the dialog on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Pair;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.PostDetailsFragment;

public class AddCommentTask extends AsyncTask<Void, String, Comment> {
    
    private String tag = FBApplication.tagWithPrefix("AddCommentTask");

    final PostDetailsFragment fragment;
    private String comment;

    public AddCommentTask(PostDetailsFragment fragment, String comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    protected Comment addComment(Void... params) {
        Comment comment;
        try {
            Log.d(tag, "Adding comment...");
            Analytics.logEvent("Comment");
            // A null or empty id from postComment counts as failure, the same as an exception.
            String pid = PostDetailsFragment.getApp(fragment).postComment(PostDetailsFragment.getPost(fragment).postId, this.comment);
            Log.d(tag, "DONE! Loading new comment meta-data...");
            if (pid != null && !pid.equals("")) {
                comment = new Comment();
                comment.id = pid;
                comment.text = this.comment;
                comment.authorId = PostDetailsFragment.getApp(fragment).getCurrentUser().uid;
                comment.timestamp = System.currentTimeMillis();
                Long lastCommentTime = PostDetailsFragment.getPost(fragment).getLastCommentTime();
                // Keeps the new comment ordered after the post's latest one when the local clock
                // lags. For example, a last comment time of 10,000 and a clock of 9,500 give
                // 11,000.
                if (lastCommentTime != null && comment.timestamp < lastCommentTime) {
                    comment.timestamp = PostDetailsFragment.getPost(fragment).getLastCommentTime() + 1000;
                }
            } else {
                comment = null;
            }
        } catch (Throwable e) {
            Log.e(tag, "Could not add comment!", e);
            comment = null;
        }
        return comment;
    }
    
    protected void showResult(Comment comment) {
        // Input and dialog are restored before the branch, so both success and failure leave the
        // screen usable.
        PostDetailsFragment.getCommentInput(fragment).setEnabled(true);
        PostDetailsFragment.getProgressDialog(fragment).dismiss();
        FragmentActivity activity = fragment.getActivity();
        if (comment == null) {
            // getActivity can be null once the fragment is detached, so toasts are skipped then.
            if (activity != null) {
                ToastHelper.show(activity, R.string.error_comment_not_added);
            }
        } else {
            PostDetailsFragment.getCommentInput(fragment).clearInput();
            if (activity != null) {
                ToastHelper.show(activity, R.string.comment_added);
            }
            // On success, the post stream is told about the new comment, the list reloads, and a
            // scroll is flagged for after loading.
            PostDetailsFragment.getApp(fragment).getPostStream().enqueueUpdate(new StreamEvent(StreamEventType.ADD_POST_COMMENT, new Pair<>(PostDetailsFragment.getPost(fragment), comment)));
            fragment.loadComments();
            PostDetailsFragment.setScrollPending(fragment, true);
        }
    }
    
    @Override
    protected Comment doInBackground(Void... params) {
        return addComment(params);
    }

    @Override
    protected void onCancelled() {
        PostDetailsFragment.getCommentInput(fragment).setEnabled(true);
        PostDetailsFragment.getProgressDialog(fragment).dismiss();
    }

    @Override
    protected void onPostExecute(Comment result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        if (!PostDetailsFragment.getApp(fragment).isConnected()) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                ToastHelper.show(activity, R.string.error_network);
            }
            // Cancelling here routes completion to onCancelled rather than onPostExecute, which
            // undoes nothing because input was never disabled.
            cancel(true);
        } else {
            PostDetailsFragment.getCommentInput(fragment).setEnabled(false);
            PostDetailsFragment.getProgressDialog(fragment).showMessage(R.string.publish_comment_progress);
        }
    }
}
