// Stand-in for org.json's JSONObject, under the name the app calls it by; the org.json inside android
// does the work. The app reads the object's member map (a) and the NULL value (b) directly.
package y2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class c_2 {

    public static final Object b = JSONObject.NULL;

    public final LinkedHashMap<String, Object> a = new LinkedHashMap<>();

    private final JSONObject object;

    public c_2(String json) throws b {
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            throw new b(e);
        }
        fillMap();
    }

    c_2(JSONObject object) {
        this.object = object;
        fillMap();
    }

    private void fillMap() {
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            a.put(key, object.opt(key));
        }
    }

    // getJSONArray(name)
    public a_2 c(String name) throws b {
        try {
            return new a_2(object.getJSONArray(name));
        } catch (JSONException e) {
            throw new b(e);
        }
    }

    // getJSONObject(name)
    public c_2 d(String name) throws b {
        try {
            return new c_2(object.getJSONObject(name));
        } catch (JSONException e) {
            throw new b(e);
        }
    }

    // getString(name)
    public String e(String name) throws b {
        try {
            return object.getString(name);
        } catch (JSONException e) {
            throw new b(e);
        }
    }

    // has(name)
    public boolean f(String name) {
        return object.has(name);
    }

    // isNull(name)
    public boolean g(String name) {
        return object.isNull(name);
    }

    // opt(name), objects and arrays under these names
    public Object h(String name) {
        Object value = object.opt(name);
        if (value instanceof JSONObject) {
            return new c_2((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new a_2((JSONArray) value);
        }
        return value;
    }

    // getInt(name)
    public int i(String name) throws b {
        try {
            return object.getInt(name);
        } catch (JSONException e) {
            throw new b(e);
        }
    }

    // optInt(name, fallback)
    public int j(String name, int fallback) {
        return object.optInt(name, fallback);
    }

    // optString(name): "" for a missing or null member
    public String k(String name) {
        return l(name, "");
    }

    // optString(name, fallback): the fallback for a missing or null member
    public String l(String name, String fallback) {
        return object.isNull(name) ? fallback : object.optString(name, fallback);
    }

    // put(name, value)
    public c_2 m(String name, String value) throws b {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new b(e);
        }
        a.put(name, value);
        return this;
    }

    // quote(text)
    public static String p(String text) {
        return JSONObject.quote(text);
    }
}
