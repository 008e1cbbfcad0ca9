/*
 * Volley error listener for Enlinea's request; the owner argument is dropped and a failure leaves
 * no trace, not even a log line.
 */
package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.services.Enlinea;

/**
 * Error listener of the ping request; errors are ignored.
 */
public class PingErrorListener implements Response.ErrorListener {
    public PingErrorListener(Enlinea owner) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
