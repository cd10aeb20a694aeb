package unnamed;

import android.graphics.Bitmap;

/** One avatar in its three display sizes. */
public class AvatarBitmaps {
    public Bitmap small;
    public Bitmap medium;
    public Bitmap large;
    /** The profile-screen avatar, set once that screen has loaded it. */
    public Bitmap profileAvatar;

    public AvatarBitmaps() {
    }

    public AvatarBitmaps(Bitmap small, Bitmap medium, Bitmap large) {
        this.small = small;
        this.medium = medium;
        this.large = large;
    }
}
