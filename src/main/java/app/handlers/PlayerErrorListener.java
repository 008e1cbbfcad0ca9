package app.handlers;

import tv.ralnemex.android.ui.liveplayer;

/**
 * Error listener for liveplayer requests; errors are ignored.
 */
public class PlayerErrorListener implements e0.o_2.a_2 {
    public PlayerErrorListener(liveplayer player) {
    }

    /**
     * Request errors are dropped; nothing is shown or retried.
     */
    @Override
    public void a(e0.q_2 error) {
    }
}
