/*
 * String helpers for plural choice, reading a field from JSON, joining values into a comma list,
 * and treating the literal text "null" as missing.
 */
package unnamed;

import java.util.Collection;

import org.json.JSONObject;

public class TextHelper {

    public static String formatPlural(int number, String oneFormat, String fewFormat, String manyFormat) {
        // For example, 1 uses oneFormat, 2–4 use fewFormat, and 0 or 5 and above use manyFormat. A
        // negative number is below 5, so it uses fewFormat.
        return number == 1 ? String.format(oneFormat, number) : number < 5 ? String.format(fewFormat, number) : String.format(manyFormat, number);
    }

    public static String getJsonString(String json, String key) {

        String result = json;

        try {
            // On any failure, such as invalid JSON or a missing key, the input is returned as it
            // is.
            result = new JSONObject(json).getString(key);
        }
        catch (Throwable ignored) {}

        return result;
    }

    public static String joinValues(Collection<?> collection, boolean isString) {

        String result = null;

        if (collection != null) {

            final StringBuilder sb = new StringBuilder();

            // Each element goes through StringBuilder.append, so [1, 2] gives "1,2" and with
            // isString ["a", "b"] gives "'a','b'". An empty collection gives "", while a null
            // collection gives null.
            for (Object id : collection) {

                if (sb.length() > 0) {
                    sb.append(",");
                }

                if (isString) {
                    sb.append("'");
                }

                sb.append(id);

                if (isString) {
                    sb.append("'");
                }
            }

            result = sb.toString();
        }

        return result;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static String nullIfLiteralNull(String text) {

        String result = null;

        if (text != null) {

            if (!text.equals("null")) {
                result = text;
            }
        }

        return result;
    }

    public static String unwrapMessage(String json) {

        json = nullIfLiteralNull(json);
        // Input that is not a JSON object with a string under "message" comes back as it is.
        json = getJsonString(json, "message");

        return json;
    }
}
