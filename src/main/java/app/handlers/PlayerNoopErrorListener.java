package app.handlers;

import tv.ralnemex.android.ui.player2;

public class PlayerNoopErrorListener implements e0.o_2.a_2 {
    public PlayerNoopErrorListener(player2 player) {}

    @Override
    public void a(e0.q_2 error) {}
}
