package app.handlers;

import tv.ralnemex.android.ui.Invalid;

public class InvalidErrorListener implements e0.o_2.a_2 {
    public InvalidErrorListener(Invalid invalid) {
    }

    @Override
    public void a(e0.q_2 error) {

    }
}
