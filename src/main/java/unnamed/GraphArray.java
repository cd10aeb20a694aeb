/*
 * Wraps an org.json JSONArray. size and length both give the element count, and get is the same as
 * getObject. Each getter turns the checked JSONException into an IllegalArgumentException, so
 * callers catch nothing.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/** A JSON array read by index; getters throw for a missing or mistyped item. */
public class GraphArray {
    private final JSONArray json;

    GraphArray(JSONArray json) {
        this.json = json;
    }

    public int size() {
        return json.length();
    }

    public int length() {
        return json.length();
    }

    public JsonObject get(int index) {
        return getObject(index);
    }

    public JsonObject getObject(int index) {
        try {
            // The new JsonObject wraps the element stored in the array, not a copy of it.
            return new JsonObject(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public long getLong(int index) {
        try {
            return json.getLong(index);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
