/*
 * Volley success listener for Viendo's request; it casts the body to String and does nothing
 * further, so Viendo receives no result.
 */
package network;

import com.android.volley.Response;
import tv.ralnemex.android.services.Viendo;

/**
 * Response listener of the watching request; the answer is not used.
 */
public class WatchingResponseListener implements Response.Listener {
    public WatchingResponseListener(Viendo owner) {
    }

    @Override
    public void onResponse(Object responseObj) {
        String response = (String) responseObj;
    }
}
