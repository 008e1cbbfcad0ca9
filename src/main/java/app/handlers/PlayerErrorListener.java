package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.ui.liveplayer;

/**
 * Error listener for liveplayer requests; errors are ignored.
 */
public class PlayerErrorListener implements Response.ErrorListener {
    public PlayerErrorListener(liveplayer player) {
    }

    /**
     * Request errors are dropped; nothing is shown or retried.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
