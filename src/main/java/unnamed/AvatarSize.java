/*
 * Each constant's suffix is appended to the user's uid to name that size's avatar file in the
 * cache directory.
 */
package unnamed;

public enum AvatarSize {
    SMALL("_s"),
    MEDIUM("_m"),
    LARGE("_l"),
    RAW(""),
    ;

    String suffix;

    private AvatarSize(String suffix) {
        this.suffix = suffix;
    }
}
