package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.services.EpgDownloadTask;

/**
 * Error listener of the guide download; errors are ignored.
 */
public class PersonaFocusListener implements Response.ErrorListener {
    public PersonaFocusListener(EpgDownloadTask owner) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
