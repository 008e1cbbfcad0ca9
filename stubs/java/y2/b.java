// Stand-in for org.json's JSONException, under the name the app calls it by; the org.json inside
// android does the work, and its JSONException is carried as the cause.
package y2;

import org.json.JSONException;

public class b extends JSONException {

    public b(String message) {
        super(message);
    }

    b(JSONException cause) {
        super(cause.getMessage(), cause);
    }
}
