/*
 * Pairs each media kind with the MIME filter used to pick from the gallery, the MediaStore capture
 * action, and separate request codes for gallery and capture results, all four of which are
 * distinct.
 */
package unnamed;

import android.provider.MediaStore;

public enum MediaType {

	PHOTO("image/*", MediaStore.ACTION_IMAGE_CAPTURE, 10, 20),
	VIDEO("video/*", MediaStore.ACTION_VIDEO_CAPTURE, 30, 40);

	public final String mimeType;
	public final String captureAction;
	public final int galleryRequestCode;
	public final int captureRequestCode;

	private MediaType(String mimeType, String captureAction, int galleryRequestCode, int captureRequestCode) {
		this.mimeType = mimeType;
		this.captureAction = captureAction;
		this.galleryRequestCode = galleryRequestCode;
		this.captureRequestCode = captureRequestCode;
	}
}
