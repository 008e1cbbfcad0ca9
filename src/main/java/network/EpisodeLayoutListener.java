package network;

import tv.ralnemex.android.services.Enlinea;

/**
 * Error listener of the ping request; errors are ignored.
 */
public class EpisodeLayoutListener implements e0.o_2.a_2 {
    public EpisodeLayoutListener(Enlinea owner) {
    }

    @Override
    public void a(e0.q_2 error) {
    }
}
