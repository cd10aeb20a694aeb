/*
 * Opens the post's link through Link.open when the link area is tapped.
 */
package unnamed;

import android.content.Context;
import android.view.View;

final class PostLinkClickListener implements View.OnClickListener
{
	final StreamPost post;
	final Context context;

	PostLinkClickListener(final StreamPost post, final Context context)
	{
		this.post = post;
		this.context = context;
	}

	@Override
	public void onClick(final View view)
	{
        Link.open(post.link, this.context);
	}
}
