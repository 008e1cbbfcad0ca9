package network;

import tv.ralnemex.android.services.Viendo;

/**
 * Response listener of the watching request; the answer is not used.
 */
public class WatchingResponseListener implements e0.o_2.b {
    public WatchingResponseListener(Viendo owner) {
    }

    @Override
    public void a(Object responseObj) {
        String response = (String) responseObj;
    }
}
