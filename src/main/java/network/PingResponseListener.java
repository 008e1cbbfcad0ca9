/*
 * Volley success listener for Enlinea's request; the body is cast to String and nothing else is
 * done with it.
 */
package network;

import com.android.volley.Response;
import tv.ralnemex.android.services.Enlinea;

/**
 * Response listener of the ping request; the answer is not used.
 */
public class PingResponseListener implements Response.Listener {
    public PingResponseListener(Enlinea owner) {
    }

    @Override
    public void onResponse(Object responseObj) {
        String response = (String) responseObj;
    }
}
