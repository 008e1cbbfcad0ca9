/*
 * Error handler for splash requests with an empty body, so a failed request shows nothing and
 * changes no state.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.ui.SplashActivity;

public class SplashErrorListener implements Response.ErrorListener {
    public SplashErrorListener(SplashActivity splashActivity) {}

    @Override
    public void onErrorResponse(VolleyError error) {}
}
