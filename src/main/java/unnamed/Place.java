/*
 * fromJson copies page id, name, check-in count, texts, coordinates and picture URL from one JSON
 * object; score, category and the picture bitmap are not set by it.
 */
package unnamed;

import android.graphics.Bitmap;

public class Place {

    public long pageId;
    public double score;
    public String category;
    public String name;
    public int checkinCount;
    public String description;
    public String displaySubtext;
    public boolean isCity;
    public double latitude;
    public double longitude;
    public String picUrl;
    public Bitmap picture;

    public static Place fromJson(JsonObject object) {
        Place place = new Place();
        place.pageId = object.getLong("page_id");
        place.name = object.getString("name");
        place.checkinCount = object.getInt("checkin_count");
        place.description = object.getString("description");
        place.displaySubtext = object.getString("display_subtext");
        place.isCity = object.getBoolean("is_city");
        place.latitude = object.getDouble("latitude");
        place.longitude = object.getDouble("longitude");
        // picUrl is taken from the pic_big key; the picture Bitmap is a separate field that starts
        // null.
        place.picUrl = object.getString("pic_big");

        return place;
    }
}
