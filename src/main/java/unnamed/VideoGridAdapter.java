/*
 * Fills grid cells with video thumbnails and titles. getView reuses the cell's holder and looks up
 * a cached thumbnail by linkId. On a miss it shows the placeholder and, while the inherited active
 * flag is set, queues a YouTube thumbnail request that reports to the base class callback. Empty
 * titles show the untitled label.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

public class VideoGridAdapter extends MediaAdapter {

	protected final LayoutInflater layoutInflater;
	private String untitledLabel;

	public VideoGridAdapter(FBApplication app, Context context, int imageThumbSize, AttachmentCallback attachmentCallback) {
		super("VideoGridAdapter", app, context, imageThumbSize, attachmentCallback);

		this.layoutInflater = LayoutInflater.from(context);
		// The label is read once here instead of on every bind.
		untitledLabel = context.getString(R.string.untitled);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder;
		
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_friend_videos_item, parent, false);
			holder = new VideoViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		
		// Every item must be a Link, or this cast throws ClassCastException.
		Link video = (Link) getItem(position);
		Bitmap thumbnail = app.getBitmapCache().getBitmap(video.linkId, ThumbnailType.VIDEO_GALLERY_THUMBNAIL);
		if (thumbnail == null) {
			// While inactive nothing is queued, and the cell keeps the placeholder until getView
			// runs again.
			if (active.get()) {
				app.getAttachmentLoader().requestYoutubeThumbnail(video.linkId, video, callback);
				Log.d(tag, "Video thumbnail load task queued: " + position + " : " + video.linkId);
			}
			
			// Setting the placeholder also replaces any bitmap a recycled cell still shows from
			// another video.
			holder.thumbnail.setImageDrawable(placeholder);
		} else {
			holder.thumbnail.setImageBitmap(thumbnail);
		}
		
		if (TextHelper.isEmpty(video.title)) {
			holder.title.setText(untitledLabel);
		} else {
			holder.title.setText(video.title);
		}

		return convertView;
	}
}
