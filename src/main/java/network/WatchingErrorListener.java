package network;

import tv.ralnemex.android.services.Viendo;

/**
 * Error listener of the watching request; errors are ignored.
 */
public class WatchingErrorListener implements e0.o_2.a_2 {
    public WatchingErrorListener(Viendo owner) {
    }

    @Override
    public void a(e0.q_2 error) {
    }
}
