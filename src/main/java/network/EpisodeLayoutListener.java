package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.services.Enlinea;

/**
 * Error listener of the ping request; errors are ignored.
 */
public class EpisodeLayoutListener implements Response.ErrorListener {
    public EpisodeLayoutListener(Enlinea owner) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
