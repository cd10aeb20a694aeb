/*
 * Holds one notification built by fromJson, where every key is required, so a missing or mistyped
 * key throws IllegalArgumentException from JsonObject.
 */
package unnamed;

public class FBNotification {
    public String notificationId;
    public String titleText;
    public String objectId;
    public ObjectType objectType;
    public long updatedTime;

    public static FBNotification fromJson(JsonObject object) {
        FBNotification notification = new FBNotification();
        notification.notificationId = object.getString("notification_id");
        notification.titleText = object.getString("title_text");
        notification.objectId = object.getString("object_id");
        // An unrecognised object_type becomes UNKNOWN.
        notification.objectType = ObjectType.fromValue(object.getString("object_type"));
        // Seconds to milliseconds.
        notification.updatedTime = 1000l * object.getLong("updated_time");
        return notification;
    }

    @Override
    public String toString() {
        // Joins the id and the title, e.g. "42 : Hello"; a field that was never set prints as
        // null.
        return notificationId + " : " + titleText;
    }
}
