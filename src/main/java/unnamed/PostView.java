/*
 * Holds the views of one stream post and binds a StreamPost to them through static helpers.
 * bindPost fills in the actor's avatar, name and presence, the description and message text, and
 * the time. It then calls bindPhotos, bindLink, bindLikes and bindComments, in that order.
 * Thumbnails come from the application's bitmap cache; on a miss, the view is cleared and the
 * attachment loader is asked to fetch them with the given callback. loadStrings fills the static
 * plural formats and must have run before bindLikes or bindComments format a count.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.PostDetailsPhotoView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PostView
{
	final static private String TAG = FBApplication.tagWithPrefix("FBPostViewHolder");

	/**
	 * Plural formats shared by every holder and set by loadStrings.
	 */
	private static String likeFormat1;
	private static String likeFormat2;
	private static String commentsFormat1;
	private static String commentsFormat2;
	private static String commentsFormat5;

	public TextView time;
	public ImageView avatar;
	public TextView name;
	public TextView description;
	public TextView message;

	public TextView likeCount;
	/**
	 * Photo views already added to photoGrid, keyed by photo id. bindPhotoGrid creates the map
	 * lazily, and getPhotoView reads it.
	 */
	private Map photoViews;

	public TextView commentCount;
	public LinearLayout photoGrid;
	ImageView photoImage;
	TextView photoCaption;
	public View linkView;
	public TextView linkDescription;
	public TextView linkName;
	public TextView linkTitle;
	public ImageView linkImage;
	Context context;

	/**
	 * Shows the post's first photo in photoImage, sized to its display width and height, and
	 * ignores any further photos. When the post has no photos, the photo and caption views are
	 * hidden.
	 */
	public static void bindSinglePhoto(final Context context, final PostView viewHolder, final StreamPost post, final String postMessage,
			final FBApplication application, final AttachmentCallback updater)
	{

		if ((post.photos != null) && (post.photos.size() > 0))
		{

			viewHolder.photoImage.setVisibility(View.VISIBLE);

			final Photo photo = (Photo) post.photos.get(0);

			/**
			 * Use the photo name as the status when the post has neither a
			 * message nor a description.
			 */
			if (TextHelper.isEmpty(post.message) && TextHelper.isEmpty(post.description) && !TextHelper.isEmpty(photo.name))
			{
				viewHolder.message.setText(photo.name);
				viewHolder.message.setVisibility(View.VISIBLE);
			}

			final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.photoImage.getLayoutParams();
			lp.width = photo.displayWidth;
			lp.height = photo.displayHeight;
			viewHolder.photoImage.setLayoutParams(lp);

			// A cache hit shows the thumbnail at once. A miss clears any bitmap left from a
			// recycled row and asks the attachment loader for the photo, keyed by post id.
			final Bitmap bitmap = application.getBitmapCache().getBitmap(photo.photoId, ThumbnailType.STREAM_THUMBNAIL);

			if (bitmap != null)
			{
				viewHolder.photoImage.setImageBitmap(bitmap);
			}
			else
			{
				viewHolder.photoImage.setImageBitmap(null);
				application.getAttachmentLoader().requestPhoto(post.postId, photo, updater);
			}

			// The caption falls back from the photo caption to the post's attach caption to the
			// photo's alt text, taking the first non-empty one.
			String caption = photo.caption;
			if (TextHelper.isEmpty(caption))
			{
				caption = post.attachCaption;
				if (TextHelper.isEmpty(caption))
				{
					caption = photo.alt;
				}
			}

			// The caption is hidden when it repeats the post message. For example, message "Beach"
			// with caption "Beach" shows no caption, while an empty message with caption "Beach"
			// shows it.
			if (!TextHelper.isEmpty(caption) && (TextHelper.isEmpty(postMessage) || !postMessage.equals(caption)))
			{

				viewHolder.photoCaption.setVisibility(View.VISIBLE);
				viewHolder.photoCaption.setText(caption);
			}
			else
			{

				viewHolder.photoCaption.setVisibility(View.GONE);
			}

			viewHolder.photoImage.setOnClickListener(new PostClickListener(context, post));
		}
		else
		{
			viewHolder.photoImage.setVisibility(View.GONE);
			viewHolder.photoCaption.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the grid when the holder's layout has one, otherwise the single photo view. The path
	 * not chosen leaves its views untouched.
	 */
	public static void bindPhotos(final Context context, final PostView viewHolder, final StreamPost post, final String postMessage,
			final String attachCaption, final FBApplication application, final AttachmentCallback updater)
	{
		if (viewHolder.photoGrid != null)
		{

			bindPhotoGrid(viewHolder, post.photos, context, application, updater, postMessage, attachCaption);
		}
		else
		{

			bindSinglePhoto(context, viewHolder, post, postMessage, application, updater);
		}
	}

	/**
	 * Shows the link block only when the post has a link and at least one of the attach caption,
	 * preview URL or link URL is non-empty; otherwise the block is hidden.
	 */
	public static void bindLink(final Context context, final PostView viewHolder, final StreamPost post, final boolean isClickable,
			final FBApplication application, final AttachmentCallback avatarUpdate)
	{

		if ((post.link != null)
				&& (!TextHelper.isEmpty(post.attachCaption) || !TextHelper.isEmpty(post.link.previewUrl) || !TextHelper
						.isEmpty(post.link.url)))
		{

			viewHolder.linkView.setVisibility(View.VISIBLE);

			// The title falls back from the attach caption to the link host to attachProps, and
			// the title view is hidden when all three are empty.
			if (!TextHelper.isEmpty(post.attachCaption))
			{
				viewHolder.linkTitle.setText(post.attachCaption);
				viewHolder.linkTitle.setVisibility(View.VISIBLE);
			}
			else if (!TextHelper.isEmpty(post.link.host))
			{
				viewHolder.linkTitle.setText(post.link.host);
				viewHolder.linkTitle.setVisibility(View.VISIBLE);
			}
			else if (!TextHelper.isEmpty(post.attachProps))
			{
				viewHolder.linkTitle.setText(post.attachProps);
				viewHolder.linkTitle.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.linkTitle.setVisibility(View.GONE);
			}

			// The name uses attachName unless it is null or equals "t.co"; in those cases it
			// copies whatever text the title view holds after the steps above.
			if (post.attachName != null)
			{
				if (post.attachName.equals("t.co"))
				{
					/**
					 * For t.co links the title is shown as the name.
					 */
					viewHolder.linkName.setText(viewHolder.linkTitle.getText());
				}
				else
				{
					viewHolder.linkName.setText(post.attachName);
				}
			}
			else
			{
				viewHolder.linkName.setText(viewHolder.linkTitle.getText());
			}

			viewHolder.linkDescription.setText(post.attachDescription);

			// The link thumbnail is cached and requested under the post id, not under a photo id.
			if (!TextHelper.isEmpty(post.link.previewUrl))
			{
				final Bitmap bitmap = application.getBitmapCache().getBitmap(post.postId, ThumbnailType.STREAM_THUMBNAIL);
				if (bitmap != null)
				{
					viewHolder.linkImage.setImageBitmap(bitmap);
				}
				else
				{
					viewHolder.linkImage.setImageBitmap(null);
					application.getAttachmentLoader().requestLinkThumbnail(post.postId, post.link, avatarUpdate);
				}

				viewHolder.linkImage.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.linkImage.setVisibility(View.GONE);
			}

			// The link opens on tap only when isClickable is true.
			if (isClickable)
			{
				viewHolder.linkView.setOnClickListener(new PostLinkClickListener(post, context));
			}
		}
		else
		{
			viewHolder.linkView.setVisibility(View.GONE);
		}
	}

	/**
	 * With showCount, a positive count is shown as a plural phrase that opens the likes list on
	 * tap. Without showCount, the bare number is shown and a tap tries to like the post. A count
	 * of zero or below hides the view in both modes.
	 */
	public static void bindLikes(final Context context, final PostView viewHolder, final StreamPost post, final boolean showCount,
			final FBApplication application, final LikeListener listener)
	{
		/*
		 * Likes
		 */
		if (showCount)
		{
			if (post.likeCount > 0)
			{
				// likeFormat2 fills both the second and third plural slots, so likes have two
				// wordings, while comments pass three separate formats.
				viewHolder.likeCount.setText(TextHelper.formatPlural(post.likeCount, likeFormat1, likeFormat2, likeFormat2));
				viewHolder.likeCount.setVisibility(View.VISIBLE);
				viewHolder.likeCount.setOnClickListener(new LikesClickListener(context, post));
			}
			else
			{
				viewHolder.likeCount.setVisibility(View.GONE);
			}
		}
		else
		{
			if (post.likeCount > 0)
			{
				viewHolder.likeCount.setText(String.valueOf(post.likeCount));
				viewHolder.likeCount.setVisibility(View.VISIBLE);
				viewHolder.likeCount.setOnClickListener(new LikeClickListener(post, context, application, listener));
			}
			else
			{
				viewHolder.likeCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The formats are static, so one call serves every holder; it must come before any bind that
	 * formats a count.
	 */
	public static void loadStrings(final Resources resources)
	{
		likeFormat1 = resources.getString(R.string.people_like_this1);
		likeFormat2 = resources.getString(R.string.people_like_this2);

		commentsFormat1 = resources.getString(R.string.view_all_comments1);
		commentsFormat2 = resources.getString(R.string.view_all_comments2);
		commentsFormat5 = resources.getString(R.string.view_all_comments5);
	}

	/**
	 * isLarge picks large or small avatars, and fetchUnknownFace allows an avatar request when the
	 * actor has none. showAbsoluteTime picks a date and time over relative time. showCount and
	 * isClickable are passed on to the likes, comments and link binders.
	 */
	public static void bindPost(final FBApplication app, final StreamPost post, final PostView viewHolder,
			final boolean showAbsoluteTime, final boolean isLarge, final boolean showCount, final boolean fetchUnknownFace,
			final boolean isClickable, final AvatarListener avatarListener, final AttachmentCallback imageUpdater,
			final Context context, final LikeListener listener)
	{

		viewHolder.context = context;

		/*
		 * Name
		 */
		final User actor = UserCache.getCached(post.actorId);

		if (actor != null)
		{

			if (actor.avatars != null)
			{
				viewHolder.avatar.setImageBitmap(isLarge ? actor.avatars.large : actor.avatars.small);
			}
			else
			{
				viewHolder.avatar.setImageBitmap(isLarge ? app.getAvatarCache().getSizeConfig().large : app.getAvatarCache()
						.getSizeConfig().small);
				if (fetchUnknownFace)
				{
					app.getAvatarCache().requestAvatar(actor, avatarListener, true);
				}
			}

			viewHolder.name.setText(actor.displayName);

			// d stays null for an offline actor, which removes any presence icon from the name
			// view.
			Drawable d = null;
			if (actor.isOnline())
			{
				if (actor.presence.isAway())
				{
					d = User.presenceAway;
				}
				else
				{
					d = User.presenceOnline;
				}
			}

			viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
			viewHolder.name.setVisibility(View.VISIBLE);

		}
		else
		{

			viewHolder.name.setVisibility(View.GONE);
			viewHolder.avatar
					.setImageBitmap(isLarge ? app.getAvatarCache().getSizeConfig().large : app.getAvatarCache().getSizeConfig().small);
		}

		/*
		 * Description
		 */
		String postDescription = post.description;

		/*
		 * Message
		 */
		String postMessage = post.message;

		// Only when both description and message are empty does the description borrow
		// attachProps, then attachDescription.
		if (TextHelper.isEmpty(postDescription) && TextHelper.isEmpty(postMessage))
		{
			if (!TextHelper.isEmpty(post.attachProps))
			{
				postDescription = post.attachProps;
			}
			else if (!TextHelper.isEmpty(post.attachDescription))
			{
				postDescription = post.attachDescription;
			}
		}

		if (!TextHelper.isEmpty(postDescription))
		{
			viewHolder.description.setText(postDescription);
			viewHolder.description.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.description.setVisibility(View.GONE);
		}

		if (!TextHelper.isEmpty(postMessage))
		{
			viewHolder.message.setText(postMessage);
			viewHolder.message.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.message.setVisibility(View.GONE);
		}

		/*
		 * Time
		 */
		if (showAbsoluteTime)
		{
			viewHolder.time.setText(TimeFormatHelper.formatDateTime(post.createdTime));
		}
		else
		{
			// Relative time is computed against the clock at bind time, so it changes only when
			// the row is bound again.
			viewHolder.time.setText(TimeFormatHelper.formatRelativeTime(post.createdTime, System.currentTimeMillis()));
		}

		// photos
		bindPhotos(context, viewHolder, post, postMessage, post.attachCaption, app, imageUpdater);

		// links
		bindLink(context, viewHolder, post, isClickable, app, imageUpdater);

		// likes
		bindLikes(context, viewHolder, post, showCount, app, listener);

		// comments
		bindComments(viewHolder, post, showCount);
	}

	/**
	 * Adds one PostDetailsPhotoView per photo to photoGrid, reusing views already made for the
	 * same photo id so rebinding does not add duplicates.
	 */
	public static void bindPhotoGrid(PostView viewHolder, final List photos, final Context context,
			final FBApplication application, final AttachmentCallback updater, final String postMessage,
			String attachCaption)
	{

		if ((photos == null) || (photos.size() <= 0))
		{
			viewHolder.photoGrid.setVisibility(View.GONE);
		}
		else
		{

			viewHolder.photoGrid.setVisibility(View.VISIBLE);

			if (viewHolder.photoViews == null)
			{
				viewHolder.photoViews = new HashMap<String, PostDetailsPhotoView>();
			}

			int i = 0;
			// Only the first view created in this call hides its separator and receives the attach
			// caption; later ones get an empty caption. That view belongs to the first photo only
			// when no views exist yet.
			boolean hideSeparator = true;

			for (final Iterator iterator = photos.iterator(); iterator.hasNext(); i++)
			{
				final Photo photo = (Photo) iterator.next();
				PostDetailsPhotoView photoView = (PostDetailsPhotoView) viewHolder.photoViews.get(photo.photoId);

				final Bitmap thumb = application.getBitmapCache().getBitmap(photo.photoId, ThumbnailType.STREAM_THUMBNAIL);

				if (photoView == null)
				{
					photoView = new PostDetailsPhotoView(context);

					photoView.setPhoto(photo, application.getBitmapCache().getBitmap(photo.photoId, ThumbnailType.STREAM_THUMBNAIL),
							postMessage, attachCaption);
					if (hideSeparator)
					{
						photoView.setSeparatorVisible(false);
						hideSeparator = false;
						// only the first photo shows the attachment caption
						attachCaption = "";
					}

					// i counts every photo, reused or not, so each listener opens the viewer at
					// that photo's index in the full list.
					photoView.setOnClickListener(new PhotoClickListener(context, i, photos));

					if (thumb == null)
					{
						// Missing thumbnails are requested with the photo id as the first
						// argument, where bindSinglePhoto passes the post id.
						application.getAttachmentLoader().requestPhoto(photo.photoId, photo, updater);
					}

					viewHolder.photoViews.put(photo.photoId, photoView);
					viewHolder.photoGrid.addView(photoView);
				}
				else
				{
					// A reused view gets the cached thumbnail only if it has no image yet, so an
					// image already shown is kept.
					if ((thumb != null) && (photoView.photo.getDrawable() == null))
					{
						photoView.photo.setImageBitmap(thumb);
					}
				}
			}
		}
	}

	/**
	 * Follows the same rules as bindLikes but adds no click handling, and passes commentsFormat1,
	 * commentsFormat2 and commentsFormat5 to formatPlural.
	 */
	public static void bindComments(PostView viewHolder, final StreamPost post, final boolean showCount)
	{
		/*
		 * Comments
		 */
		if (showCount)
		{
			if (post.commentCount > 0)
			{
				viewHolder.commentCount.setText(TextHelper.formatPlural(post.commentCount, commentsFormat1, commentsFormat2,
						commentsFormat5));
				viewHolder.commentCount.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.commentCount.setVisibility(View.GONE);
			}
		}
		else
		{
			if (post.commentCount > 0)
			{
				viewHolder.commentCount.setText(String.valueOf(post.commentCount));
				viewHolder.commentCount.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.commentCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * photoViews stays null until bindPhotoGrid has run with at least one photo, so calling this
	 * earlier throws NullPointerException.
	 */
	public PostDetailsPhotoView getPhotoView(final String photoId)
	{
		return (PostDetailsPhotoView) this.photoViews.get(photoId);
	}

	/**
	 * Pushes the cached stream thumbnail into the matching grid view, and does nothing when no
	 * view exists for the photo. The bitmap passed on is null if the cache no longer holds it.
	 */
	public void updateThumbnail(final FBApplication application, final Photo photo)
	{
		final PostDetailsPhotoView photoView = this.getPhotoView(photo.photoId);
		if (photoView != null)
		{
			final Bitmap thumb = application.getBitmapCache().getBitmap(photo.photoId, ThumbnailType.STREAM_THUMBNAIL);
			photoView.setThumbnail(thumb);
		}
	}
}
