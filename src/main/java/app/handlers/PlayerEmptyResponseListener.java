package app.handlers;

import tv.ralnemex.android.ui.player2;

public class PlayerEmptyResponseListener implements e0.o_2.b {
    public PlayerEmptyResponseListener(player2 player) {
    }

    @Override
    public void a(Object responseObj) {
        String response = (String) responseObj;
    }
}
