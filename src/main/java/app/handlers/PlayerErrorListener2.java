package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.ui.player2;

public class PlayerErrorListener2 implements Response.ErrorListener {
    public PlayerErrorListener2(player2 player) {}

    @Override
    public void onErrorResponse(VolleyError error) {}
}
