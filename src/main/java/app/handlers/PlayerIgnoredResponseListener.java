/*
 * Discards player2 responses: the cast to String throws for a non-String response, and otherwise
 * nothing happens.
 */
package app.handlers;

import com.android.volley.Response;
import tv.ralnemex.android.ui.player2;

public class PlayerIgnoredResponseListener implements Response.Listener {
    public PlayerIgnoredResponseListener(player2 player) {}

    @Override
    public void onResponse(Object responseObj) {
        String response = (String) responseObj;
    }
}
