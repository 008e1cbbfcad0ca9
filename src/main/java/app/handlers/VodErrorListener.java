package app.handlers;

import tv.ralnemex.android.ui.vodplayer;

public class VodErrorListener implements e0.o_2.a_2 {
    public VodErrorListener(vodplayer vodplayer) {}

    @Override
    public void a(e0.q_2 error) {}
}
