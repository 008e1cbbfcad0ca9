// Stand-in for org.json's JSONTokener, under the name the app calls it by; the org.json inside
// android does the work.
package y2;

import org.json.JSONException;
import org.json.JSONTokener;

public class e_2 extends JSONTokener {

    public e_2(String in) {
        super(in);
    }

    // back()
    public void a() {
        back();
    }

    // nextClean()
    public char c() throws b {
        try {
            return nextClean();
        } catch (JSONException e) {
            throw new b(e);
        }
    }

    // nextValue()
    public Object d() throws b {
        try {
            return nextValue();
        } catch (JSONException e) {
            throw new b(e);
        }
    }

    // syntaxError(message)
    public b e(String message) {
        return new b(syntaxError(message));
    }
}
