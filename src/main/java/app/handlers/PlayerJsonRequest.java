/*
 * Volley string request for player2 that sends the player's videoUrl as a UTF-8 body typed
 * application/json, with a User-agent header from ua() read at send time.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import tv.ralnemex.android.ui.player2;

public class PlayerJsonRequest extends StringRequest {
    public final player2 player;

    public PlayerJsonRequest(player2 player, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.player = player;
    }

    // Request headers
    @Override
    public Map<String,String> getHeaders() {
        // Returning a new map replaces this request's headers with the single User-agent entry.
        Map<String,String>  params = new HashMap<String, String>();
        params.put("User-agent", player.ua());
        return params;
    }

    // Body content type
    @Override
    public String getBodyContentType() {
        return
                "application/json; charset=UTF-8";
    }

    // Request body
    @Override
    public byte[] getBody() {
        try {
            return player.videoUrl.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }
}
