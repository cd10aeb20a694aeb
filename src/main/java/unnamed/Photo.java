/*
 * Holds one photo's URLs, caption and pixel size, read from JSON or a database row, and works out
 * the size to draw it at. Both factories end with computeDisplaySize, which reads the static
 * photoWidth and gridCellSize set by loadDimensions; before that they are zero and every display
 * size comes out as zero.
 */
package unnamed;

import android.content.res.Resources;
import android.database.Cursor;

import com.dormeto.atrium.R;

import java.io.Serializable;

public class Photo implements Serializable {
    public static int photoWidth;
    public static int gridCellSize;

    public String photoId;
    public String bigUrl;
    public String url;
    public String caption;
    public String name;
    public String alt;
    public int width;
    public int height;
    public int displayWidth;
    public int displayHeight;
    public long createdTime;

    /**
     * Swaps the "_s." marker for "_n.", so "a/b_s.jpg" becomes "a/b_n.jpg". replace changes every
     * occurrence, and a URL that begins with "_s." is left alone.
     */
    private static String toFullSizeUrl(String srcUrl) {
        if (!TextHelper.isEmpty(srcUrl)) {
            int index = srcUrl.lastIndexOf("_s.");
            if (index > 0) {
                srcUrl = srcUrl.replace("_s.", "_n.");
            }
        }
        return srcUrl;
    }

    public static Photo fromJson(JsonObject object) {
        // Data may sit in a nested photo object: pid and the sizes are read from it, while URLs,
        // texts and created come from the outer object.
        JsonObject photoObject = object.has("photo") ? object.getObject("photo") : object;
        Photo photo = new Photo();
        photo.photoId = object.optString("pid");
        if (TextHelper.isEmpty(photo.photoId)) {
            photo.photoId = photoObject.optString("pid");
        }

        photo.bigUrl = toFullSizeUrl(object.has("src_big") ? object.getString("src_big") : object.getString("src"));
        photo.url = object.optString("src");
        photo.caption = object.optString("caption");
        photo.name = object.optString("name");
        photo.alt = object.optString("alt");
        photo.width = photoObject.has("width") ? photoObject.getInt("width") : photoObject.getInt("src_big_width");
        photo.height = photoObject.has("height") ? photoObject.getInt("height") : photoObject.getInt("src_big_height");
        if (object.has("created")) {
            // created is in seconds and is stored as milliseconds; a non-zero value switches
            // computeDisplaySize to grid cells.
            photo.createdTime = object.getLong("created") * 1000l;
        }

        computeDisplaySize(photo);

        return photo;
    }

    public static Photo fromCursor(Cursor cursor) {
        Photo photo = new Photo();
        photo.photoId = cursor.getString(cursor.getColumnIndex("_id"));
        // The src column fills bigUrl, while url and createdTime stay unset, so photos read from a
        // cursor always take the scaled-width path.
        photo.bigUrl = cursor.getString(cursor.getColumnIndex("src"));
        photo.caption = cursor.getString(cursor.getColumnIndex("caption"));
        photo.name = cursor.getString(cursor.getColumnIndex("name"));
        photo.alt = cursor.getString(cursor.getColumnIndex("alt"));
        photo.width = cursor.getInt(cursor.getColumnIndex("width"));
        photo.height = cursor.getInt(cursor.getColumnIndex("height"));

        computeDisplaySize(photo);

        return photo;
    }

    public static void loadDimensions(final Resources resources) {
        photoWidth = (int) resources.getDimension(R.dimen.news_photo_width);
        gridCellSize = (int) resources.getDimension(R.dimen.photo_grid_cell_size);
    }

    public static void computeDisplaySize(final Photo photo) {
        // Photos with a creation time become gridCellSize squares. Others wider than photoWidth
        // shrink with their aspect ratio kept: 1200x900 with photoWidth 400 gives ratio 3.0 and
        // 400x300. Narrower photos keep their own size.
        if (photo.createdTime > 0) {
            photo.displayWidth = gridCellSize;
            photo.displayHeight = gridCellSize;
        } else {
            if (photo.width > photoWidth) {
                photo.displayWidth = photoWidth;
                float ratio = (float) photo.width / (float) photoWidth;
                photo.displayHeight = (int) ((float) photo.height / ratio);
            } else {
                photo.displayWidth = photo.width;
                photo.displayHeight = photo.height;
            }
        }
    }
}
