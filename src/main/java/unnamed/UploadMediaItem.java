/*
 * One file queued for upload, flagged as photo or video and as temporary; UploadMediaTask deletes
 * temporary files once they upload. Only the caption can change.
 */
package unnamed;

import java.io.File;

public class UploadMediaItem {

	public final File file;
	public final boolean photo;
	public final boolean temporary;
	public String caption;

	public UploadMediaItem(File file, boolean photo, boolean temporary) {
		this.file = file;
		this.photo = photo;
		this.temporary = temporary;
	}
}
