package unnamed;

import android.database.Cursor;

public class Checkin {
  public long id;
  public long timestamp;
  public String message;
  public long pageId;
  public long authorId;
  public double latitude;
  public double longitude;

  /**
   * Creates a new Checkin object from the given JsonObject
   *
   * @param json A JsonObject
   * @return the checkin, or null if the object has none
   */
  public static Checkin fromGraphObject(JsonObject json) {
    Checkin checkin = null;

    if (json.has("fb_checkin")) {
      JsonObject checkinData = json.getObject("fb_checkin");
      checkin = new Checkin();
      checkin.id = checkinData.getLong("checkin_id");
      checkin.timestamp = checkinData.optLong("timestamp") * 1000l;
      checkin.message = checkinData.optString("message");
      checkin.pageId = checkinData.optLong("page_id");
      checkin.authorId=checkinData.optLong("author_uid");

      JsonObject coords = checkinData.optObject("coords");
      if (coords != null) {
        checkin.latitude = coords.getDouble("latitude");
        checkin.longitude = coords.getDouble("longitude");
      }
    }

    return checkin;
  }

  /**
   * Creates a new Checkin object from the current row of the given cursor
   *
   * @param cursor A cursor positioned on a checkin row
   * @return the checkin
   */
  public static Checkin fromCursor(Cursor cursor) {
    Checkin checkin = new Checkin();
    checkin.id = cursor.getLong(cursor.getColumnIndex("_id"));
    checkin.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
    checkin.message = cursor.getString(cursor.getColumnIndex("message"));
    checkin.pageId = cursor.getLong(cursor.getColumnIndex("page_id"));
    checkin.latitude = cursor.getDouble(cursor.getColumnIndex("lat"));
    checkin.longitude = cursor.getDouble(cursor.getColumnIndex("lon"));
    checkin.authorId=cursor.getLong(cursor.getColumnIndex("author_id"));
    return checkin;
  }
}
