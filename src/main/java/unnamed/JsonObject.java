/*
 * Wraps an org.json JSONObject, built either from text or from an existing JSONObject; text that
 * is not valid JSON throws IllegalArgumentException. The required getters turn JSONException into
 * IllegalArgumentException, and the defaulted and opt getters hand off to org.json's opt methods.
 * Nested objects and arrays come back as new JsonObject and GraphArray wrappers around the same
 * org.json values.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read by key. get* throw for a missing or mistyped key; the variants with a default
 * and opt* don't. getArray and optObject give null when the key is absent.
 */
public class JsonObject {
    private final JSONObject json;

    public JsonObject(String text) {
        this(parse(text));
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean has(String key) {
        return json.has(key);
    }

    /**
     * org.json's isNull is true both for an absent key and for an explicit JSON null, so hasValue
     * is false in both cases, while has is true for a key set to null.
     */
    public boolean hasValue(String key) {
        return !json.isNull(key);
    }

    public String getString(String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getString(String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }

    public String optString(String key) {
        // org.json never returns null here; an absent key gives an empty string.
        return json.optString(key);
    }

    public String optString(String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }

    /**
     * org.json also converts a number sent as a string, so "7" reads as 7; any other value throws.
     */
    public long getLong(String key) {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public long optLong(String key) {
        // An absent or non-numeric value gives 0.
        return json.optLong(key);
    }

    public int getInt(String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    /** Null when the key is absent. */
    public Integer getInteger(String key) {
        // has is true for a key set to JSON null, and getInt then throws IllegalArgumentException;
        // only an absent key gives null.
        return json.has(key) ? Integer.valueOf(getInt(key)) : null;
    }

    public double getDouble(String key) {
        try {
            return json.getDouble(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean getBoolean(String key) {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    public boolean optBoolean(String key) {
        return json.optBoolean(key);
    }

    public JsonObject getObject(String key) {
        try {
            return new JsonObject(json.getJSONObject(key));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JsonObject optObject(String key) {
        JSONObject object = json.optJSONObject(key);
        return object == null ? null : new JsonObject(object);
    }

    public GraphArray getArray(String key) {
        // Unlike the other get methods, this one does not throw: an absent or non-array value
        // gives null, exactly as optArray does.
        return optArray(key);
    }

    public GraphArray optArray(String key) {
        return json.optJSONArray(key) == null ? null : new GraphArray(json.optJSONArray(key));
    }

    @Override
    public String toString() {
        // Gives the JSON text of the wrapped object, which the String constructor can parse back.
        return json.toString();
    }
}
