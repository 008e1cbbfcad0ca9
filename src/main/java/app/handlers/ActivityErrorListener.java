package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.ui.Activity_Live;

/**
 * Error listener for Activity_Live requests; errors are ignored.
 */
public class ActivityErrorListener implements Response.ErrorListener {
    public ActivityErrorListener(Activity_Live activity) {
    }

    /**
     * Request errors are dropped; nothing is shown or retried.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
