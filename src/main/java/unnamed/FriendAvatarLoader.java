/*
 * Background task that loads a friend's profile picture. doInBackground first reads the raw-size
 * bitmap from the avatar cache file, then falls back to downloading the friend's photo URL, then
 * scales the result and crops it to a square of the profile avatar dimension. onPostExecute stores
 * the bitmap on the friend's avatars and sets it on the avatar view. A null bitmap at every stage
 * leaves the view unchanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.FriendAboutFragment;

public class FriendAvatarLoader extends AsyncTask<Void, Void, Bitmap> {

	final FriendAboutFragment fragment;
	
	public FriendAvatarLoader(FriendAboutFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadAvatar(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showAvatar(result);
	}
	
	protected Bitmap loadAvatar(Void... params) {
		Bitmap avatar = null;
		try {
			avatar = FriendAboutFragment.getApp(fragment).getAvatarCache().loadBitmapFromFile(FriendAboutFragment.getFriend(fragment), AvatarSize.RAW);
		} catch (Throwable exc) {
			Log.e(FriendAboutFragment.getLogTag(), "Failed to load profile picture from file cache!");
		}
		if (avatar == null) {
			// Without a photo URL there is nothing to download, and the task ends with null.
			if (FriendAboutFragment.getFriend(fragment).photoUrl != null) {
				avatar = BitmapHelper.loadBitmapFromUrl(FriendAboutFragment.getApp(fragment), FriendAboutFragment.getFriend(fragment).photoUrl);
			}
		}
		if (avatar != null) {
			// The dimension is truncated to whole pixels, and the bitmap is scaled before it is
			// cropped to a square of that same size.
			int avatarSize = (int) fragment.getResources().getDimension(R.dimen.profile_avatar_size);
			avatar = BitmapHelper.scaleBitmap(avatar, avatarSize);
			avatar = BitmapHelper.cropToSquare(avatar, avatarSize);
		}
		return (avatar);
	}	
	
	protected void showAvatar(Bitmap avatar) {
		if (avatar != null) {
			// The bitmap is also kept on the friend's avatars, but only when they exist.
			if (FriendAboutFragment.getFriend(fragment).avatars != null) {
				FriendAboutFragment.getFriend(fragment).avatars.profileAvatar = avatar;
			}
			FriendAboutFragment.getAvatarView(fragment).setImageBitmap(avatar);
		}
	}
	
}
