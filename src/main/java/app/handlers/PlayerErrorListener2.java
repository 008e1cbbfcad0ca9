package app.handlers;

import tv.ralnemex.android.ui.player2;

public class PlayerErrorListener2 implements e0.o_2.a_2 {
    public PlayerErrorListener2(player2 player) {}

    @Override
    public void a(e0.q_2 error) {}
}
