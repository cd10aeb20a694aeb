/*
 * Each level is a slot index in BitmapCache's disk entries and part of its memory key, so types
 * with equal levels share both.
 */
package unnamed;

public enum ThumbnailType {
    RAW(0),
    STREAM_THUMBNAIL(1),
    LINK_THUMBNAIL(1),
    PHOTO_GALLERY_THUMBNAIL(2),
    VIDEO_GALLERY_THUMBNAIL(2),
    ;

    private int level;

    private ThumbnailType(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
