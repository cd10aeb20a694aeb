/*
 * Maps numeric post type codes to named constants; fromCode scans every constant and returns
 * UNKNOWN, whose code is -1, for any unlisted code.
 */
package unnamed;

public enum PostType {
    UNKNOWN(-1),
    GROUP_CREATED(11),
    EVENT_CREATED(12),
    STATUS_UPDATE(46),
    OTHER_USER_WALL_POST(56),
    TAGGED_PHOTO(65),
    NOTE_CREATED(66),
    LINK_POSTED(80),
    VIDEO_POSTED(128),
    LIKES(161),
    PHOTOS_POSTED(247),
    APP_STORY(237),
    LIKES_PHOTO(245),
    COMMENT_CREATED(257),
    APP_STORY2(272),
    CHECKIN(285),
    POST_IN_GROUP(308),
    LIKES_LINK(347),
    UPDATED_COVER_PHOTO(373);

    public final int code;

    PostType(final int code) {
        this.code = code;
    }

    /**
     * StreamPost passes UNKNOWN.code as its default, so a missing type and an unlisted one both
     * end as UNKNOWN.
     */
    public static PostType fromCode(final int code) {
        for (PostType type : PostType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
