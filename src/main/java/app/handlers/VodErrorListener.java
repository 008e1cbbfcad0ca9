/*
 * Error handler for vodplayer requests with an empty body, so failures change nothing on screen.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.ui.vodplayer;

public class VodErrorListener implements Response.ErrorListener {
    public VodErrorListener(vodplayer vodplayer) {}

    @Override
    public void onErrorResponse(VolleyError error) {}
}
