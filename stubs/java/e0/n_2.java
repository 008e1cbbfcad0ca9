// Stand-in for Volley's RequestQueue (com.android.volley), under the name the app calls it by:
// a(request) adds the request to the Volley queue it holds.
package e0;

import com.android.volley.RequestQueue;

public class n_2 {

    private final RequestQueue queue;

    public n_2(RequestQueue queue) {
        this.queue = queue;
    }

    public void a(m_2<?> request) {
        queue.add(request);
    }
}
