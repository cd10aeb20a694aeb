/*
 * Publishes a status or link post off the UI thread. onPreExecute cancels with a network toast
 * when offline; otherwise it sets the posting flag to false and shows progress. doInBackground
 * calls publish, which logs an analytics event and calls publishFeedPost. onPostExecute passes the
 * result to onPosted, which restores the flag, dismisses progress, toasts the outcome, clears the
 * input, finishes the activity on success, and drops the fragment's task reference. onCancelled
 * only restores the flag and dismisses the dialog.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.UpdateStatusFragment;

public class UpdateStatusTask extends AsyncTask<Void, Void, String> {
	final UpdateStatusFragment fragment;

	private String message;
	private String link;
	private String tag = FBApplication.tagWithPrefix("UpdateStatusTask");

	public UpdateStatusTask(UpdateStatusFragment fragment, String message, String link) {
		this.fragment = fragment;
		
		this.message = message;
		this.link = link;
	}

	@Override
	protected void onPreExecute() {
		// cancel(true) here makes AsyncTask deliver onCancelled instead of onPostExecute.
		if (!UpdateStatusFragment.getOperations(fragment).isConnected()) {
			FragmentActivity activity = fragment.getActivity();
			if (activity != null) {
				ToastHelper.show(activity, R.string.error_network);
			}
			cancel(true);
			return;
		}

		UpdateStatusFragment.setPosting(fragment, false);
		UpdateStatusFragment.getProgressDialog(fragment).showMessage(R.string.update_status_progress);
	}

	protected String publish(Void... params) {
		try {
			Log.d(tag, "Updating status...");
			
			// A non-empty link marks the post as a link share for analytics; otherwise it counts
			// as a plain status update.
			if (!TextHelper.isEmpty(link)) {
				Analytics.logEvent("LinkShare");
			} else {
				Analytics.logEvent("StatusUpdate");
			}
			
			// An empty post id is not treated as a failure
			String postId = UpdateStatusFragment.getOperations(fragment).publishFeedPost(message, link);

			// An empty or null id is swapped for a non-empty placeholder, so onPosted reports
			// success; only a thrown exception produces null and the error toast.
			if (TextHelper.isEmpty(postId)) {
				Log.w(tag, "Facebook returned empty post id...");
				postId = "fakePostId";
			} else {
				Log.d(tag, "Status updated successfully!");
			}

			return postId;
		} catch (Throwable t) {
			Log.e(tag, "Could not add post!", t);
		}

		return null;
	}

	protected void onPosted(String postId) {
		UpdateStatusFragment.setPosting(fragment, true);

		UpdateStatusFragment.getProgressDialog(fragment).dismiss();

		FragmentActivity activity = fragment.getActivity();
		// An empty id shows the error only when the activity still exists; the success branch also
		// clears the input when the activity is gone.
		if (TextHelper.isEmpty(postId) && activity != null) {
			ToastHelper.show(activity, R.string.error_network);
		} else {
			UpdateStatusFragment.getMessageInput(fragment).setText("");
			if (activity != null) {
				ToastHelper.show(activity, R.string.status_updated);
				fragment.getActivity().finish();
			}
		}

		// Runs on both outcomes, so the fragment keeps no reference to a finished task.
		UpdateStatusFragment.setTask(fragment, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		return publish(params);
	}

	@Override
	protected void onPostExecute(String postId) {
		onPosted(postId);
	}

	@Override
	protected void onCancelled() {
		UpdateStatusFragment.setPosting(fragment, true);
		UpdateStatusFragment.getProgressDialog(fragment).dismiss();
	}

}
