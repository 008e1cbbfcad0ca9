/*
 * Volley success handler for player2 that casts the response to String and does nothing further
 * with it.
 */
package app.handlers;

import com.android.volley.Response;
import tv.ralnemex.android.ui.player2;

public class PlayerEmptyResponseListener implements Response.Listener {
    public PlayerEmptyResponseListener(player2 player) {
    }

    @Override
    public void onResponse(Object responseObj) {
        String response = (String) responseObj;
    }
}
