/*
 * Maps attachment type names to enum constants that carry numeric codes; fromName needs an exact,
 * case-sensitive name match and falls back to OTHER.
 */
package unnamed;

public enum AttachmentType {
    PHOTO(1, "photo"),
    ALBUM(2, "album"),
    VIDEO(3, "video"),
    LINK(4, "link"),
    OTHER(0, "");

    public final int typeCode;
    public final String typeName;

    AttachmentType(final int typeCode, final String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    public static AttachmentType fromName(final String typeName) {
        // Names that TextHelper reports as empty skip the scan and go straight to OTHER.
        if (!TextHelper.isEmpty(typeName)) {
            for (AttachmentType value : values()) {
                if (value.typeName.equals(typeName)) {
                    return value;
                }
            }
            return OTHER;
        }
        return OTHER;
    }
}
