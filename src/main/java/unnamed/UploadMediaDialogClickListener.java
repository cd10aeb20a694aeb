/*
 * Maps the index of the chosen dialog item to an upload action: 0 captures a photo, 1 picks from
 * the gallery, 2 captures a video and 3 chooses a video. Any other value, including negative
 * button constants, does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.dormeto.atrium.ui.UploadMediaFragment;

public class UploadMediaDialogClickListener implements DialogInterface.OnClickListener {
	
	final UploadMediaFragment fragment;

	public UploadMediaDialogClickListener(UploadMediaFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onClick(final DialogInterface dialogInterface, int whichButton) {
		switch (whichButton) {
		case 0:
			UploadMediaFragment.capturePhoto(fragment);
			break;
		case 1:
			fragment.pickFromGallery();
			break;
		case 2:
			UploadMediaFragment.captureVideo(fragment);
			break;
		case 3:
			UploadMediaFragment.chooseVideo(fragment);
			break;
		}
	}
}
