// Stand-in for Volley's VolleyError (com.android.volley), under the name the app calls it by:
// the error Volley reports, as the app's error listeners receive it.
package e0;

import com.android.volley.VolleyError;

public class q_2 extends VolleyError {

    q_2(VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }
}
