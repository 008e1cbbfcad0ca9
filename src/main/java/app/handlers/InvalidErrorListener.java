/*
 * Volley error handler for the Invalid screen whose body is empty, so a failed request leaves the
 * screen unchanged.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.ui.Invalid;

public class InvalidErrorListener implements Response.ErrorListener {
    public InvalidErrorListener(Invalid invalid) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
