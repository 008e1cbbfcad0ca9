/*
 * Volley error listener for Viendo's request; failures are swallowed without logging, and the
 * Viendo argument is not stored.
 */
package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.services.Viendo;

/**
 * Error listener of the watching request; errors are ignored.
 */
public class WatchingErrorListener implements Response.ErrorListener {
    public WatchingErrorListener(Viendo owner) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
