package network;

import tv.ralnemex.android.services.EpgDownloadTask;

/**
 * Error listener of the guide download; errors are ignored.
 */
public class PersonaFocusListener implements e0.o_2.a_2 {
    public PersonaFocusListener(EpgDownloadTask owner) {
    }

    @Override
    public void a(e0.q_2 error) {
    }
}
