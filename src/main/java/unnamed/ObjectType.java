/*
 * Maps a string to an ObjectType by exact, case-sensitive match over every constant; unmatched
 * input, including null, falls through to UNKNOWN.
 */
package unnamed;

public enum ObjectType {
    UNKNOWN(""),
    PHOTO("photo"),
    STREAM("stream"),
    FRIEND("friend"),
    GROUP("group"),
    APP_REQUEST("app_request");

    String value;

    ObjectType(String value) {
        this.value = value;
    }

    public static ObjectType fromValue(String value) {
        for (ObjectType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
