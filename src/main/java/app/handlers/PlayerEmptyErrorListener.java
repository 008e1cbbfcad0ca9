/*
 * Volley error listener for player2 that drops every error; the player argument is not kept.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.ui.player2;

public class PlayerEmptyErrorListener implements Response.ErrorListener {
    public PlayerEmptyErrorListener(player2 player) {}

    @Override
    public void onErrorResponse(VolleyError error) {}
}
