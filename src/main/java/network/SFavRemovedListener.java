package network;

import tv.ralnemex.android.services.Validity;

/**
 * Error listener of the validate request; errors are ignored.
 */
public class SFavRemovedListener implements e0.o_2.a_2 {
    public SFavRemovedListener(Validity owner) {
    }

    @Override
    public void a(e0.q_2 error) {
    }
}
