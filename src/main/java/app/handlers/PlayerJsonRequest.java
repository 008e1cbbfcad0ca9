package app.handlers;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import tv.ralnemex.android.ui.player2;

public class PlayerJsonRequest extends f0.i_2 {
    public final player2 player;

    public PlayerJsonRequest(player2 player, int method, String url, e0.o_2.b listener, e0.o_2.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.player = player;
    }

    // Request headers
    @Override
    public Map<String,String> f() {
        Map<String,String>  params = new HashMap<String, String>();
        params.put("User-agent", player.ua());
        return params;
    }

    // Body content type
    @Override
    public String e() {
        return
                "application/json; charset=UTF-8";
    }

    // Request body
    @Override
    public byte[] d() {
        try {
            return player.videoUrl.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }
}
