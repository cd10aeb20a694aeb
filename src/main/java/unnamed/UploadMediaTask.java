/*
 * Uploads queued photos and videos in the background. onPreExecute checks connectivity, shows
 * progress and snapshots the pending items plus those of the item views in the media container.
 * doUpload shrinks large photos, uploads each item, counts successes, collects failed files, and
 * refreshes the stream if anything went up. showResult, on the UI thread, reads those counters and
 * the failed set after AsyncTask has finished the background work. It either removes the uploaded
 * views and warns, reports total failure, or toasts a summary and finishes the activity.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.UploadMediaFragment;
import com.dormeto.atrium.ui.UploadMediaItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadMediaTask extends AsyncTask<Void, Void, Void> {
	final UploadMediaFragment fragment;

	private List items;
	private String tag = FBApplication.tagWithPrefix("UploadMediaTask");
	/**
	 * Holds the original item.file, never a scaled copy, so showResult can match it against each
	 * view's getMediaItem().file.
	 */
	private Set failedFiles = new HashSet();
	private int photoCount = 0;
	private int videoCount = 0;

	private UploadMediaTask(UploadMediaFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The dialog listener argument is ignored.
	 */
	public UploadMediaTask(UploadMediaFragment fragment, UploadMediaDialogClickListener dialogListener) {
		this(fragment);
	}

	@Override
	protected void onPreExecute() {
		if (!UploadMediaFragment.getOperations(fragment).isConnected()) {
			FragmentActivity activity = fragment.getActivity();
			if (activity != null) {
				ToastHelper.show(activity, R.string.error_network);
			}
			cancel(true);
			return;
		}

		UploadMediaFragment.getProgressDialog(fragment).showMessage(R.string.upload_media_progress);

		// Copy list of pending items, the task reads it from a background thread.
		items = new ArrayList(UploadMediaFragment.getPendingItems(fragment));

		// Add all items already shown in the media container
		for (int i = 0; i < UploadMediaFragment.getMediaContainer(fragment).getChildCount(); i++) {
			View child = UploadMediaFragment.getMediaContainer(fragment).getChildAt(i);
			if (child instanceof UploadMediaItemView) {
				items.add(((UploadMediaItemView) child).getMediaItem());
			}
		}
	}

	protected Void doUpload(Void... params) {
		// With an empty snapshot, no analytics event and no refresh happen; showResult then sees
		// no failures and takes the success branch with an empty message.
		if (items.size() == 0) {
			return null;
		}

		Map analyticParams = new HashMap();
		analyticParams.put("mediaItemsCount", String.valueOf(items.size()));
		Analytics.logEventWithParams("MediaUpload", analyticParams);
		
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			UploadMediaItem item = (UploadMediaItem) iterator.next();

			try {
				File file = item.file;

				// Photos larger than 150 KB are scaled down before upload
				if (file.length() > 150 * 1024L && item.photo) {
					Bitmap bitmap = BitmapHelper.decodeSampledFile(file, 800, 600);
					if (bitmap != null) {
						// A temporary file is overwritten in place, while a user's own file is
						// left untouched and the scaled copy goes to the fragment's temp file. If
						// decoding returns null, the original is uploaded unscaled.
						File scaledFile = item.temporary ? file : UploadMediaFragment.getTempFile(fragment);
						BitmapHelper.saveBitmap(bitmap, scaledFile);
						file = scaledFile;
					}
				}
				
				if (item.photo) {
					UploadMediaFragment.getOperations(fragment).uploadPhoto(file, item.caption);
					photoCount++;
				} else {
					UploadMediaFragment.getOperations(fragment).uploadVideo(file, item.caption);
					videoCount++;
				}
				
				// Deletion happens only after a successful upload call, so a file whose upload
				// threw is kept.
				if (item.temporary) {
					file.delete();
				}
			} catch (Throwable e) {
				failedFiles.add(item.file);
			}
		}
		
		// The stream is refreshed only when at least one upload succeeded.
		if (photoCount > 0 || videoCount > 0) {
			UploadMediaFragment.getOperations(fragment).refreshNewsStream(true);
		}

		return null;
	}

	protected void showResult(Void param) {
		UploadMediaFragment.getProgressDialog(fragment).dismiss();

		FragmentActivity activity = fragment.getActivity();
		if (activity != null) {
			if (failedFiles.size() > 0) {
				if (photoCount > 0 || videoCount > 0) {
					// Partial failure, some files uploaded, remove them from the list and show error
					for (int i = UploadMediaFragment.getMediaContainer(fragment).getChildCount() - 1; i >= 0 ; i--) {
						View child = UploadMediaFragment.getMediaContainer(fragment).getChildAt(i);
						if (child instanceof UploadMediaItemView) {
							// A view whose file is not in the failed set was uploaded and is
							// removed, so only the failed items stay on screen.
							if (!failedFiles.contains(((UploadMediaItemView)child).getMediaItem().file)) {
								UploadMediaFragment.getMediaContainer(fragment).removeViewAt(i);
							}
						}
					}

					ToastHelper.show(activity, fragment.getString(R.string.error_upload_these_files));
				} else {
					// Total failure, just show an error
					ToastHelper.show(activity, fragment.getString(R.string.error_upload_failed));
				}
			} else {
				StringBuilder sb = new StringBuilder();
				if (photoCount > 0) {
					String text1 = fragment.getString(R.string.photo_uploaded1);
					String text2 = fragment.getString(R.string.photo_uploaded2);
					sb.append(TextHelper.formatPlural(photoCount, text1, text2, text2));
				}
				if (videoCount > 0) {
					String text1 = fragment.getString(R.string.video_uploaded1);
					String text2 = fragment.getString(R.string.video_uploaded2);
					if (sb.length() > 0) {
						// A blank line separates the video summary from the photo summary when
						// both are present.
						sb.append("\n\n");
					}
					sb.append(TextHelper.formatPlural(videoCount, text1, text2, text2));
					sb.append("\n\n").append(fragment.getString(R.string.video_publish_delay_note));
				}
				
				ToastHelper.show(activity, sb.toString());
				// The activity is finished only when nothing failed; after any failure the screen
				// stays open.
				fragment.getActivity().finish();
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return doUpload(params);
	}

	@Override
	protected void onPostExecute(Void param) {
		showResult(param);
	}

	@Override
	protected void onCancelled() {
		// A cancelled run only dismisses the progress dialog; no counters or views are touched.
		UploadMediaFragment.getProgressDialog(fragment).dismiss();
	}
}
