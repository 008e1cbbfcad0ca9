/*
 * Error handler for player2 requests with an empty body, so failed requests produce no visible
 * effect.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.ui.player2;

public class PlayerNoopErrorListener implements Response.ErrorListener {
    public PlayerNoopErrorListener(player2 player) {}

    @Override
    public void onErrorResponse(VolleyError error) {}
}
