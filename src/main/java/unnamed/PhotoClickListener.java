/*
 * Opens the photo viewer at a given position within a post's photo list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dormeto.atrium.PhotoViewerActivity;

import java.util.ArrayList;
import java.util.List;

final class PhotoClickListener implements View.OnClickListener
{
	final Context context;
	final int position;
	final List photos;

	PhotoClickListener(final Context context, final int position, final List photos)
	{
		this.context = context;
		this.position = position;
		this.photos = photos;
	}

	@Override
	public void onClick(final View view)
	{
		// The list is cast to ArrayList for createIntent, so a caller passing any other List type
		// gets a ClassCastException on tap.
		final Intent intent = PhotoViewerActivity.createIntent(this.context, this.position, (ArrayList) this.photos);
		this.context.startActivity(intent);
	}
}
