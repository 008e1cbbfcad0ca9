package network;

import tv.ralnemex.android.services.Validity;

/**
 * Response listener of the validate request; the answer is not used.
 */
public class SFavAddedListener implements e0.o_2.b {
    public SFavAddedListener(Validity owner) {
    }

    @Override
    public void a(Object responseObj) {
        String response = (String) responseObj;
    }
}
