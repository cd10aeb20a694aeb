package unnamed;

import android.graphics.Bitmap;

/** One avatar in its three display sizes. */
public class AvatarBitmaps {
    public Bitmap small;
    public Bitmap medium;
    public Bitmap large;

    public AvatarBitmaps() {
    }

    public AvatarBitmaps(Bitmap small, Bitmap medium, Bitmap large) {
        this.small = small;
        this.medium = medium;
        this.large = large;
    }
}
