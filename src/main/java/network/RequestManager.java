package network;

import android.content.Context;

/**
 * Holds the app's one request queue, made from the application context on first use.
 */
public class RequestManager {
    private static RequestManager instance;
    private final e0.n_2 queue;

    private RequestManager(Context context) {
        queue = f0.j_2.a(context.getApplicationContext());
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

    public e0.n_2 getQueue() {
        return queue;
    }

    public e0.n_2 getRequestQueue() {
        return queue;
    }
}
