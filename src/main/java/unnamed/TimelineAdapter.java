/*
 * Feeds a list of posts to a list view. setItems swaps the contents and notifies observers;
 * getCount and getItem read the same list under the same lock. getView inflates a row or reuses a
 * recycled one, then hands binding to PostView.bindPost with the adapter's listeners, callback and
 * current scrollIdle state.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows StreamPost items in a list. Each row keeps its PostView holder as the view tag, so the child
 * lookups run only once per inflated row.
 */
public class TimelineAdapter extends ItemAdapter {

	private static final String TAG = FBApplication.tagWithPrefix("TimelineAdapter");

	/**
	 * A raw list whose own monitor guards it; it is final, so the lock object never changes, and
	 * every read or write in this class synchronizes on it.
	 */
	protected final List items;
	protected final LikeListener likeListener;
	protected final AttachmentCallback attachmentCallback;
	private FBApplication application;
	
	public TimelineAdapter(Context context, FBApplication fbApplication, AvatarListener avatarListener, AttachmentCallback attachmentCallback, LikeListener likeListener) {
		super(context, fbApplication.getAvatarCache(), avatarListener);
		this.application = fbApplication;
		this.attachmentCallback = attachmentCallback;
		this.likeListener = likeListener;
		items = new ArrayList();
	}

	/**
	 * The caller's elements are copied in, so later changes to the caller's list do not appear
	 * until setItems runs again. A null argument makes addAll throw after clear has already
	 * emptied the list.
	 */
	public void setItems(List items) {
		// Doing clear and addAll under one lock means a locked reader never sees a half-filled
		// list; the notification is sent after the lock is released.
		synchronized (this.items) {
			this.items.clear();
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		synchronized (items) {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (items) {
			// A position outside 0..size-1 throws IndexOutOfBoundsException.
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a different post after setItems reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item must be a StreamPost, or this cast throws ClassCastException.
		StreamPost item = (StreamPost) getItem(position);

		PostView holder;
		if (convertView == null) {
			// attachToRoot is false: the parent supplies layout params, and the list attaches the
			// row itself.
			convertView = inflater.inflate(R.layout.stream_list_item, parent, false);

			holder = new PostView();
			holder.avatar = (ImageView) convertView.findViewById(R.id.actorIcon);
			holder.name = (TextView) convertView.findViewById(R.id.actorName);
			holder.description = (TextView) convertView.findViewById(R.id.actionDescription);
			holder.message = (TextView) convertView.findViewById(R.id.actionMessage);
			holder.photoImage = (ImageView) convertView.findViewById(R.id.photo);
			holder.photoCaption = (TextView) convertView.findViewById(R.id.photoCaption);
			holder.time = (TextView) convertView.findViewById(R.id.actionTimestamp);

			holder.linkView = convertView.findViewById(R.id.link);
			holder.linkImage = (ImageView) convertView.findViewById(R.id.linkThumbnail);
			holder.linkName = (TextView) convertView.findViewById(R.id.linkName);
			holder.linkTitle = (TextView) convertView.findViewById(R.id.linkHref);
			holder.linkDescription = (TextView) convertView.findViewById(R.id.linkDescription);

			holder.likeCount = (TextView) convertView.findViewById(R.id.actionLikesCount);
			holder.commentCount = (TextView) convertView.findViewById(R.id.actionCommentsCount);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the PostView set in the branch above, so the lookups
			// are skipped.
			holder = (PostView) convertView.getTag();
		}

		// Every row is bound with the same fixed flags; only scrollIdle, inherited from the base
		// adapter, changes between calls.
		PostView.bindPost(application, item, holder, false, false, false, scrollIdle, false, avatarListener, attachmentCallback, inflater.getContext(), likeListener);
		return convertView;
	}
}
