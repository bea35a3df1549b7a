/*
 * Stand-in for the eu.amirs JSON reader, which no registry here serves: a small replacement with
 * only the members this app calls, parsed with org.json. A missing key reads as "".
 */
package eu.amirs;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSON {

    private final Object value;

    public JSON(String json) {
        this(parse(json));
    }

    private JSON(Object value) {
        this.value = value;
    }

    private static Object parse(String json) {
        try {
            return new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }

    public JSON key(String key) {
        return new JSON(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    public String stringValue() {
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }
}
