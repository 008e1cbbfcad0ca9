// Stand-in for Volley's Response (com.android.volley), under the name the app calls it by: only its
// Listener (b) and ErrorListener (a_2), which hand Volley's calls on to the app's methods.
package e0;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class o_2 {

    private o_2() {
    }

    // Response.Listener<T>: a(T) is onResponse(T).
    public interface b<T> extends Response.Listener<T> {
        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    // Response.ErrorListener: a(q_2) is onErrorResponse(VolleyError).
    public interface a_2 extends Response.ErrorListener {
        void a(q_2 error);

        @Override
        default void onErrorResponse(VolleyError error) {
            a(error instanceof q_2 ? (q_2) error : new q_2(error));
        }
    }
}
