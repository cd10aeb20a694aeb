/*
 * Publishes a check-in off the main thread and reports the outcome on the fragment's activity.
 * onPreExecute stops the task with a network-error toast when offline, and otherwise shows the
 * fragment's progress dialog. doInBackground delegates to publishCheckin, and either onPostExecute
 * or onCancelled dismisses that dialog. A null result means failure, while any non-null result,
 * including an empty string, counts as success.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.CheckinFragment;

public class CheckinTask extends AsyncTask<Void, Void, String>
{
	final CheckinFragment fragment;
	private long placeId;
	private String message;
	private double latitude;
	private double longitude;

	// region Constructor

	/**
	 * Constructs a new CheckinTask.
	 */
	CheckinTask(final CheckinFragment fragment, long placeId, String message, double latitude, double longitude)
	{
		this.fragment = fragment;
		this.placeId = placeId;
		this.message = message;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	// endregion

	// region Overrides

	@Override
	protected String doInBackground(final Void... args)
	{
		return publishCheckin(args);
	}

	@Override
	protected void onCancelled()
	{
		CheckinFragment.getProgressDialog(fragment).dismiss();
	}

	@Override
	public void onPostExecute(final String result)
	{
		this.onCheckinDone(result);
	}

	@Override
	protected void onPreExecute()
	{
		if (!this.fragment.application.isConnected())
		{
			final FragmentActivity activity = this.fragment.getActivity();
			if (activity != null)
			{
				ToastHelper.show(activity, R.string.error_network);
			}
			// Cancelling here makes the task finish through onCancelled, which dismisses the
			// progress dialog, rather than through onPostExecute.
			cancel(true);
		}
		else
		{
			CheckinFragment.getProgressDialog(fragment).showMessage(R.string.publish_checkin_progress);
		}
	}

	// endregion

	// region Helpers

	protected String publishCheckin(final Void... args)
	{
		String result = null;
		try
		{
            Analytics.logEvent("Checkin");
            result = fragment.application.checkIn(latitude, longitude, placeId, message);
			// A null return from checkIn is mapped to an empty string so it still reads as success
			// in onCheckinDone; only a thrown error leaves result null.
			if (result == null)
			{
				result = "";
			}
		}
		catch (final Throwable e)
		{
			Log.e(CheckinFragment.getLogTag(), "Failed to perform checkin!");
		}
		return result;
	}

	public void onCheckinDone(final String result)
	{
        CheckinFragment.getProgressDialog(fragment).dismiss();
		final Activity activity = this.fragment.getActivity();
		if (activity != null)
		{
			// On success the activity is closed after the toast; on failure it stays open so the
			// user can retry.
			if (result != null)
			{
				ToastHelper.show(activity, R.string.checkin_done);
				activity.finish();
			}
			else
			{
                ToastHelper.show(activity, R.string.error_checkin_not_published);
            }
		}
	}

	// endregion
}
