/*
 * Lazy singleton around one Volley RequestQueue. getInstance is synchronized, so concurrent first
 * calls still build just one queue; with() and the two getters are aliases.
 */
package network;

import android.content.Context;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one request queue, made from the application context on first use.
 */
public class RequestManager {
    private static RequestManager instance;
    private final RequestQueue queue;

    private RequestManager(Context context) {
        // The application context is used so that the queue never keeps a caller's Activity alive.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public static RequestManager with(Context context) {
        return getInstance(context);
    }

    public RequestQueue getQueue() {
        return queue;
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }
}
