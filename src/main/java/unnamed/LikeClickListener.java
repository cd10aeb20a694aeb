/*
 * Handles a tap on a post's like control. It warns when the user already likes the post, starts a
 * LikePostTask when liking is allowed, and otherwise shows an access-denied warning.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

final class LikeClickListener implements View.OnClickListener
{
	final StreamPost post;
	final Context context;
	final FBApplication application;
	final LikeListener listener;

	LikeClickListener(final StreamPost post, final Context context, final FBApplication application, final LikeListener listener)
	{
		this.post = post;
		this.context = context;
		this.application = application;
		this.listener = listener;
	}

	@Override
	public void onClick(final View view)
	{
		// userLikes is checked before canLike, so an already-liked post always gets the
		// already-liked warning.
		if (this.post.userLikes)
		{
			ToastHelper.show(context, R.string.warning_already_liked);
		}
		else if (this.post.canLike)
		{
			new LikePostTask(this.application, this.context, this.post, this.listener).execute();
		}
		else
		{
			ToastHelper.show(context, R.string.warning_access_denied);
		}
	}
}
