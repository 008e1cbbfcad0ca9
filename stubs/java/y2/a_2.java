// Stand-in for org.json's JSONArray, under the name the app calls it by; the org.json inside android
// does the work.
package y2;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 {

    private final JSONArray array;

    public a_2(String json) throws b {
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            throw new b(e);
        }
    }

    a_2(JSONArray array) {
        this.array = array;
    }

    // getInt(index)
    public int b(int index) throws b {
        try {
            return array.getInt(index);
        } catch (JSONException e) {
            throw new b(e);
        }
    }

    // getJSONObject(index)
    public c_2 c(int index) throws b {
        try {
            return new c_2(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new b(e);
        }
    }

    // length()
    public int d() {
        return array.length();
    }
}
