/*
 * Opens the detail screen for a post by its id. The two null arguments and the true flag are
 * passed to createIntent unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dormeto.atrium.PostDetailsActivity;

final class PostClickListener implements View.OnClickListener
{
	final Context context;
	final StreamPost post;

	PostClickListener(final Context context, final StreamPost post)
	{
		this.context = context;
		this.post = post;
	}

	@Override
	public void onClick(final View view)
	{
		final Intent intent = PostDetailsActivity.createIntent(this.context, this.post.postId, null, null, true);
		this.context.startActivity(intent);
	}
}
