/*
 * Shows one stream post in a scroll view with its comment thread, a comment input, and like and
 * share actions. showPost binds the post through PostView, shows any comments the post already
 * carries, then queues a comment load. Results come back through the stream, avatar, friends-list
 * and task listener callbacks, which post helper runnables to the UI thread through runOnUi; those
 * helpers reach private state through the static accessors. onCreateView must run before showPost,
 * because it wires the views, the comment list and the listener registrations that onDestroyView
 * removes again.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.SmileyPickerActivity;
import com.dormeto.atrium.UpdateStatusActivity;
import com.dormeto.atrium.ads.AdView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.Analytics;
import unnamed.AddCommentTask;
import unnamed.AppTask;
import unnamed.AttachmentCallback;
import unnamed.AvatarCache;
import unnamed.AvatarListener;
import unnamed.CommentViewHolder;
import unnamed.ScrollViewListener;
import unnamed.FriendsListListener;
import unnamed.InputViewListener;
import unnamed.LikeListener;
import unnamed.LikePostTask;
import unnamed.Photo;
import unnamed.StreamPost;
import unnamed.Comment;
import unnamed.PostCommentsLoadTask;
import unnamed.PostDetailsCommentsRefresher;
import unnamed.PostDetailsCommentsUpdater;
import unnamed.PostDetailsFadeRunnable;
import unnamed.PostDetailsImageUpdater;
import unnamed.PostDetailsItemUpdater;
import unnamed.PostDetailsLikeListener;
import unnamed.PostDetailsNoopClickListener;
import unnamed.PostDetailsRefreshRunnable;
import unnamed.PostDetailsLikesRefresher;
import unnamed.PostDetailsStopLoading;
import unnamed.PostView;
import unnamed.ProfileClickListener;
import unnamed.ProfileOpenListener;
import unnamed.ProgressDialogHelper;
import unnamed.ScrollMonitor;
import unnamed.StreamListener;
import unnamed.Stopwatch;
import unnamed.TaskCallback;
import unnamed.TimeFormatHelper;
import unnamed.ToastHelper;
import unnamed.User;
import unnamed.UserCache;
import unnamed.WindowWidthHelper;

public class PostDetailsFragment extends SherlockFragment implements
		AvatarListener, StreamListener, FriendsListListener, TaskCallback,
		AttachmentCallback, ScrollViewListener, InputViewListener {
	private static final String logTag = FBApplication
			.tagWithPrefix("PostDetailsFragment");
	private FBApplication app;
	private AvatarCache imageLoader;

	private FBScrollView scroller;
	private FBTextInputView commentInput;

	private ProgressBar progressBar;
	private StreamPost post;
	private PostView postView;
	private LinearLayout commentsContainer;
	/**
	 * Holds the CommentViewHolder objects in the same order as the child views of
	 * commentsContainer, so one index addresses both.
	 */
	private List commentsList;
	private LayoutInflater inflater;
	/**
	 * Last vertical scroll offset reported by the scroller, or -1 until the first report. It is
	 * atomic so another thread can read it without locking.
	 */
	private AtomicInteger scrollY = new AtomicInteger(-1);
	/**
	 * The ScrollMonitor is started in onCreateView and interrupted in onDestroyView.
	 */
	private Thread loaderThread;

	private AddCommentTask commentTask;
	private LikeListener host;
	private ProgressDialogHelper progressDialog;
	private AdView adView;

	/**
	 * Static accessors like this one let the helper objects built with this fragment reach its
	 * private fields.
	 */
	public static StreamPost getPost(PostDetailsFragment fragment) {
		return fragment.post;
	}

	public static void showCommentsFor(PostDetailsFragment fragment,
			Collection cmnts) {
		fragment.showComments(cmnts);
	}

	public static void setLoadingFor(PostDetailsFragment fragment,
			boolean enabled) {
		fragment.setLoading(enabled);
	}

	/**
	 * Shows the comment area, turns the loading indicator off, inserts each comment in place,
	 * rebinds the post's comment section and performs any pending scroll to the bottom.
	 */
	private void showComments(Collection cmnts) {

		this.commentsContainer.setVisibility(View.VISIBLE);
		this.setLoading(false);
		int index = 0;
		for (Comment comment : (Collection<Comment>) cmnts) {
			// Avatars are requested right away only for the first 20 comments.
			this.addComment(comment, index < 20);
			index++;
		}

		PostView.bindComments(this.postView, PostDetailsFragment.this.post, true);
		this.scrollToBottomIfPending();
	}

	/**
	 * Counts comments added through addComment; it is only ever incremented here.
	 */
	private int commentCount = 0;

	/**
	 * Inserts so the list stays in ascending timestamp order, scanning back from the newest entry.
	 * With timestamps 10, 20, 30, a comment at 25 stops the scan at index 1 and is inserted at 2.
	 * A comment at 5 runs the scan down to -1 and goes first, and one equal to an existing
	 * timestamp lands before that entry.
	 */
	private void addComment(Comment comment, boolean loadAvatar) {
		int insertIndex;
		for (insertIndex = this.commentsList.size() - 1; insertIndex >= 0; insertIndex--) {
			final CommentViewHolder h = (CommentViewHolder) this.commentsList
					.get(insertIndex);
			// A holder whose text field equals the comment id counts as a duplicate and drops the
			// comment; only the entries scanned before the first older one are checked.
			if (h.text.equals(comment.id)) {
				return;
			} else if (h.timestamp < comment.timestamp) {
				break;
			}
		}

		final View item = this.inflater.inflate(R.layout.comments_list_item,
				this.commentsContainer, false);
		CommentViewHolder holder = new CommentViewHolder(comment.authorId,
				comment.id, comment.timestamp);
		holder.view = item;
		holder.imageView = (ImageView) item.findViewById(R.id.icon);
		holder.titleView = (TextView) item.findViewById(R.id.name);
		holder.thumbView = (ImageView) item.findViewById(R.id.online);
		holder.subtitleView = (TextView) item.findViewById(R.id.comment);
		holder.timeView = (TextView) item.findViewById(R.id.timestamp);
		item.setTag(holder);
		this.bindComment(holder, loadAvatar);
		holder.subtitleView.setText(comment.text);
		holder.timeView.setText(TimeFormatHelper.formatDateTime(comment.timestamp));
		item.setOnClickListener(new PostDetailsNoopClickListener(this));
		// The list and the container are updated at the same index so they stay aligned.
		this.commentsList.add(insertIndex + 1, holder);
		this.commentsContainer.addView(item, insertIndex + 1);
		this.commentCount++;
		// This replaces the no-op listener set above, so ProfileOpenListener handles taps on the
		// row.
		holder.view.setClickable(true);
		holder.view.setOnClickListener(new ProfileOpenListener(this, comment));
	}

	/**
	 * Fills the avatar, name and presence badge from the cached user looked up by the holder's id.
	 * selected records whether a real avatar is shown. When loadAvatar is false the placeholder
	 * stays and no request is made, and loadVisiblePhotos later rebinds holders whose selected is
	 * false.
	 */
	private void bindComment(CommentViewHolder h, boolean loadAvatar) {
		final User user = UserCache.getCached(h.id);
		if (user != null) {
			if (user.avatars != null) {
				h.imageView.setImageBitmap(user.avatars.small);
				h.selected = true;
			} else {
				h.imageView.setImageBitmap(this.imageLoader.getSizeConfig().small);
				h.selected = false;
				if (loadAvatar) {
					this.imageLoader.requestAvatar(user, this, false);
				}
			}

			h.titleView.setText(user.displayName);
			h.titleView.setVisibility(View.VISIBLE);

			if (user.isOnline()) {
				final Drawable badge;
				if (user.presence.isAway()) {
					badge = User.presenceAway;
				} else {
					badge = User.presenceOnline;
				}
				h.thumbView.setImageDrawable(badge);
				h.thumbView.setVisibility(View.VISIBLE);
			} else {
				h.thumbView.setVisibility(View.GONE);
			}
		} else {
			// A user missing from the cache gets the placeholder avatar, with the name and badge
			// hidden.
			h.imageView.setImageBitmap(this.imageLoader.getSizeConfig().small);
			h.titleView.setVisibility(View.GONE);
			h.thumbView.setVisibility(View.GONE);
		}
	}

	/**
	 * Posted to the UI thread so background callbacks can call it; if the fragment is detached,
	 * nothing happens.
	 */
	private void setLoading(boolean enabled) {
		runOnUi(new PostDetailsFadeRunnable(this, enabled));
	}

	// Get the post view already being displayed.
	public static PostView getPostView(PostDetailsFragment fragment) {
		return fragment.postView;
	}

	private boolean scrollPending;

	/**
	 * Indicate that a scroll to the bottom is pending.
	 */

	public static boolean setScrollPending(PostDetailsFragment fragment,
			boolean scrollPending) {
		fragment.scrollPending = scrollPending;
		return scrollPending;
	}

	// Get a list of all currently displayed comments.
	public static List getComments(PostDetailsFragment fragment) {
		return fragment.commentsList;
	}

	public static FBApplication getApp(PostDetailsFragment fragment) {
		return fragment.app;
	}

	public static void refreshActorBadgeFor(PostDetailsFragment fragment) {
		fragment.refreshActorBadge();
	}

	// Show the presence badge next to the actor's name.

	private void refreshActorBadge() {
		if (this.post != null) {
			// Update the actor's username display status.
			final User actor = UserCache.getCached(this.post.actorId);
			if (actor != null) {

				// The badge is the right compound drawable of the name. A null badge for an
				// offline actor removes it, and nothing changes when the actor is not cached.
				Drawable badge;
				if (actor.isOnline()) {
					if (actor.presence.isAway()) {
						badge = User.presenceAway;
					} else {
						badge = User.presenceOnline;
					}
				} else {
					badge = null;
				}

				PostDetailsFragment.this.postView.name
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								badge, null);
			}
		}
	}

	/**
	 * Clears the flag before scrolling, so each setScrollPending(true) yields at most one scroll.
	 */
	private void scrollToBottomIfPending() {
		if (this.scrollPending) {
			this.scrollPending = false;
			this.scroller.fullScroll(View.FOCUS_DOWN);
		}
	}

	public static LikeListener getListener(PostDetailsFragment fragment) {
		return fragment.host;
	}

	public static ProgressBar getProgressBar(PostDetailsFragment fragment) {
		return fragment.progressBar;
	}

	public static AtomicInteger getScrollY(PostDetailsFragment fragment) {
		return fragment.scrollY;
	}

	public static FBTextInputView getCommentInput(PostDetailsFragment fragment) {
		return fragment.commentInput;
	}

	public static ProgressDialogHelper getProgressDialog(PostDetailsFragment fragment) {
		return fragment.progressDialog;
	}

	// Pressed like on this post.
	public void likePost() {
		// A post that is already liked, or that cannot be liked, only gets a toast; otherwise
		// LikePostTask runs and PostDetailsLikeListener receives the outcome.
		if (this.post != null) {
			if (this.post.userLikes) {
				ToastHelper.show(this.getActivity(),
						R.string.warning_already_liked);
			} else if (this.post.canLike) {
				final LikePostTask t = new LikePostTask(this.app,
						this.getActivity(), this.post,
						new PostDetailsLikeListener(this));
				t.execute(new Void[] { null, null });
			} else {
				ToastHelper.show(this.getActivity(),
						R.string.warning_access_denied);
			}
		}
	}

	// A user's presence has changed. If this is the actor of this post then
	// update the display.

	@Override
	public void onFriendPresenceChanged(long id) {
		// Only presence changes of this post's actor matter, and the badge refresh goes through
		// the UI thread.
		if (this.post != null && this.post.actorId == id) {
			// Update the actor's username display status.
			PostDetailsFragment.this
					.runOnUi(new PostDetailsRefreshRunnable(this));

		}
	}

	@Override
	public void onScrollChanged(FBScrollView scrollView, int left, int top,
			int oldLeft, int oldTop) {
		// Remember the vertical scroll position.
		this.scrollY.set(top);
	}

	// Run on the UI thread if the fragment is attached to an activity.
	public void runOnUi(Runnable r) {
		final Activity activity = this.getActivity();
		if (activity != null) {
			activity.runOnUiThread(r);
		}
	}

	/**
	 * Show the post and its comments, then start loading the comments.
	 * 
	 * @param p
	 */

	public void showPost(StreamPost p) {
		// The Stopwatch times the post binding and the comment display separately, restarting in
		// between; the times are only logged.
		this.post = p;
		final Stopwatch m = new Stopwatch();
		m.start();

		PostView.bindPost(this.app, this.post, this.postView, true, true,
				true, true, true, this, this, this.getActivity(), this.host);

		m.stop();
		Log.d(PostDetailsFragment.logTag, "Post displayed in: " + m.getElapsed()
				+ " ms");

		m.start();
		// Comments already on the post are shown at once, and loadComments then fetches them in
		// the background either way.
		if (this.post.getComments().size() > 0) {
			this.commentsContainer.setVisibility(View.VISIBLE);
			this.showComments(this.post.getComments());
		} else {
			this.commentsContainer.setVisibility(View.GONE);
		}
		this.loadComments();

		m.stop();

		// Can't post comments to this news item
		if (!this.post.canPost) {
			// A post that cannot take comments hides the input entirely.
			this.commentInput.setVisibility(View.GONE);
		}

		Log.d(PostDetailsFragment.logTag, "Comments displayed in " + m.getElapsed()
				+ " ms");
	}

	// When the specified avatar has been updated.

	@Override
	public void onAvatarLoaded(User u) {
		PostDetailsFragment.this.runOnUi(new PostDetailsImageUpdater(this, u));
	}

	/**
	 * Called when a background task for processing post has been finished.
	 * 
	 * @param task
	 *            Task that has been finished.
	 */

	@Override
	public void onTaskSucceeded(AppTask task) {
		// Only a task whose name equals this post's id refreshes the comments; other tasks are
		// ignored.
		if (this.post != null && task.name.equals(this.post.postId)) {
			this.runOnUi(new PostDetailsCommentsRefresher(this));
		}
	}

	@Override
	public void onTaskFailed(AppTask task, Throwable e) {
		// Any failure stops the loading indicator, whichever post the task was for.
		this.runOnUi(new PostDetailsStopLoading(this));
	}

	@Override
	public void onUpdateStarted() {

	}

	@Override
	public void onCommentsAdded(String id) {
		// Stream notifications for other posts are ignored.
		if (this.post != null && this.post.postId.equals(id)) {
			this.runOnUi(new PostDetailsCommentsUpdater(this));
		}
	}

	@Override
	public void onFriendRequestCountChanged(int n) {

	}

	@Override
	public void onLoaded(String id) {
		// Attachment loads only matter when the post has photos; the loaded id is passed on so the
		// matching item can be updated.
		if (this.post != null && this.post.photos != null) {
			this.runOnUi(new PostDetailsItemUpdater(this, id));
		}
	}

	@Override
	public void onUpdateStopped() {

	}

	@Override
	public void onLikesAdded(String id) {
		if (this.post != null && this.post.postId.equals(id)) {
			this.runOnUi(new PostDetailsLikesRefresher(this));
		}
	}

	@Override
	public void onQueuedUpdate() {
		this.app.resumeAll();
	}

	@Override
	public void onDataChanged() {

	}

	/**
	 * Logs a Share event, then opens the status editor with this post's id.
	 */
	public void sharePost() {
		if (this.post != null) {
			Analytics.logEvent("Share");
			this.startActivity(UpdateStatusActivity.createIntent(
					this.getActivity(), null, this.post.postId));
		}
	}

	@Override
	public void onSmileyRequested() {
		// Request code 1 is the value onActivityResult checks for to insert a picked smiley.
		this.startActivityForResult(SmileyPickerActivity
				.createIntent(this.getActivity()), 1);
	}

	@Override
	public void onFriendsStatusChanged() {

	}

	@Override
	public void onSendRequested() {
		// The task is kept in a field so onDestroyView can cancel it.
		final String statusText = getCommentText();
		// Empty comments are not submitted.
		if (statusText.length() > 0) {
			this.commentTask = new AddCommentTask(this, statusText);
			this.commentTask.execute(new Void[] { null, null });
		}
	}

	public void loadComments() {
		// The indicator goes on first, then the load is queued on the application with this
		// fragment passed as the callback.
		this.setLoading(true);

		this.app.enqueueRequest(new PostCommentsLoadTask(this.post, this,
				this.app));
	}

	/**
	 * Trigger download for all images that are visible on current display.
	 */

	public void loadVisiblePhotos() {
		// The scroller's hit rectangle is reused as the output of each getLocalVisibleRect call.
		final Rect t = new Rect();
		this.scroller.getHitRect(t);

		if (this.post != null) {
			/* Load images first */
			if (this.post.photos != null) {
				for (final Photo item : (List<Photo>) this.post.photos) {
					final PostDetailsPhotoView itemView = this.postView
							.getPhotoView(item.photoId);
					// A photo is requested only while it is on screen and its PostDetailsPhotoView
					// is not yet marked loaded.
					if (itemView != null && itemView.getLocalVisibleRect(t)
							&& !itemView.loaded) {
						this.app.getAttachmentLoader().requestPhoto(item.photoId, item,
								this);
					}
				}
			}

			// first turns true at the first visible comment, and the loop stops at the next
			// invisible one, treating the visible comments as one run.
			boolean first = false;
			for (final CommentViewHolder item : (List<CommentViewHolder>) this.commentsList) {
				final View itemView = item.view;
				if (itemView.getLocalVisibleRect(t)) {
					if (!item.selected) {
						this.bindComment(item, true);
					}
					first = true;
				} else if (first) {
					break;
				}
			}
		}
	}

	// Get text of the comment being submitted.

	public String getCommentText() {
		return this.commentInput.getText();
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Applied here because centering needs the activity, which exists by this point.
		WindowWidthHelper.centerWithMaxWidth(this.getActivity(),
				this.scroller);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Only a result code of 1 for request 1 inserts the smiley code from the smileyCode extra.
		if (resultCode != Activity.RESULT_CANCELED && requestCode == 1
				&& resultCode == 1) {
			this.commentInput.setInputText(data
					.getStringExtra("smileyCode"));
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// The cast throws ClassCastException unless the host activity implements LikeListener.
		this.host = (LikeListener) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The application and avatar cache come from the activity, so the fragment must be
		// attached at this point.
		this.app = (FBApplication) this.getActivity()
				.getApplication();
		this.imageLoader = this.app
				.getAvatarCache();

		// attachToRoot is false because the framework adds the returned view to the container.
		final View result = inflater.inflate(R.layout.fragment_post_details,
				container, false);

		/* Scroller widget */

		this.scroller = (FBScrollView) result
				.findViewById(R.id.post_scroller);
		this.scroller.setSmoothScrollingEnabled(true);
		// This feeds onScrollChanged, which stores the offset in scrollY.
		this.scroller.setScrollViewListener(this);

		this.commentInput = (FBTextInputView) result
				.findViewById(R.id.commentInput);
		this.commentInput.setInputHint(R.string.comment_input_hint);
		this.commentInput.setListener(this);

		/* Views for individual posts. */

		this.inflater = LayoutInflater.from(this.getActivity());

		// The fields of this holder are filled with the header, message, photo and link views
		// below, for PostView.bindPost to use.
		this.postView = new PostView();

		/* Assign views to the holder */

		result.findViewById(R.id.post_header)
				.setOnClickListener(new ProfileClickListener(this));

		this.postView.avatar = (ImageView) result
				.findViewById(R.id.actorIcon);
		this.postView.name = (TextView) result
				.findViewById(R.id.actorName);
		this.postView.time = (TextView) result
				.findViewById(R.id.actionTimestamp);
		this.postView.description = (TextView) result
				.findViewById(R.id.actionDescription);
		this.postView.message = (TextView) result
				.findViewById(R.id.actionMessage);

		this.postView.photoGrid = (LinearLayout) result
				.findViewById(R.id.photoGrid);
		this.postView.time = (TextView) result
				.findViewById(R.id.actionTimestamp);
		this.postView.linkView = result.findViewById(R.id.link);
		this.postView.linkImage = (ImageView) result
				.findViewById(R.id.linkThumbnail);
		this.postView.linkName = (TextView) result
				.findViewById(R.id.linkName);
		this.postView.linkTitle = (TextView) result
				.findViewById(R.id.linkHref);
		this.postView.linkDescription = (TextView) result
				.findViewById(R.id.linkDescription);
		this.postView.likeCount = (TextView) result
				.findViewById(R.id.actionLikesCount);
		this.postView.commentCount = (TextView) result
				.findViewById(R.id.actionCommentsCount);

		this.commentsContainer = (LinearLayout) result
				.findViewById(R.id.comments);
		// A fresh, empty list for each new view hierarchy.
		this.commentsList = new ArrayList();
		this.progressBar = (ProgressBar) result
				.findViewById(R.id.progress);

		/* Register listeners */

		this.app.getAvatarCache().addListener(
				this);
		// These registrations are undone in onDestroyView.
		this.app.getFriendsListModel().addListener(this);
		this.app.getPostStream().addListener(this);
		this.loaderThread = new ScrollMonitor(this);
		this.loaderThread.start();

		/* advertisements */

		this.progressDialog = new ProgressDialogHelper(this.getActivity());
		this.adView = (AdView) result.findViewById(R.id.ad);
		// The ad view may be absent from the layout, so it can be null.
		if (this.adView != null) {
			this.adView.loadAd("YOUR_AD_UNIT_ID");
		}

		return result;
	}

	@Override
	public void onDestroyView() {
		/* Unregister listeners */

		this.app.getAvatarCache().removeListener(
				this);
		// These remove the registrations made in onCreateView.
		this.app.getFriendsListModel().removeListener(this);
		this.app.getPostStream().removeListener(this);
		this.scroller.setScrollViewListener(null);
		this.progressDialog.dismiss();

		if (this.loaderThread != null) {
			this.loaderThread.interrupt();
		}
		if (this.commentTask != null) {
			// Cancels with interruption allowed, and drops the reference so a later view starts
			// without a task.
			this.commentTask.cancel(true);
			this.commentTask = null;
		}
		if (this.commentInput != null) {
			this.commentInput.setListener(null);
		}

		/* advertisements, finish them */
		if (this.adView != null) {
			this.adView.destroyAd();
		}

		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Cleared so the listener is not held after the activity goes away.
		this.host = null;

		super.onDetach();
	}

}
