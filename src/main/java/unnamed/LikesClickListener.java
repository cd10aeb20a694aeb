/*
 * Opens the screen listing who liked a post, identified by the post's id, using the context the
 * listener was built with.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dormeto.atrium.ViewPostLikesActivity;

final class LikesClickListener implements View.OnClickListener
{
	final Context context;
	final StreamPost post;

	LikesClickListener(final Context context, final StreamPost post)
	{
		this.context = context;
		this.post = post;
	}

	@Override
	public void onClick(final View view)
	{
		this.context.startActivity(ViewPostLikesActivity.createIntent(this.context, this.post.postId));
	}
}
