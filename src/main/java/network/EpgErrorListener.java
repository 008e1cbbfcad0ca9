/*
 * Volley error listener for EpgDownloadTask's request. The owner is not stored, so a failed
 * download neither sends "epgok" nor changes liveplayer.epgData.
 */
package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.services.EpgDownloadTask;

/**
 * Error listener of the guide download; errors are ignored.
 */
public class EpgErrorListener implements Response.ErrorListener {
    public EpgErrorListener(EpgDownloadTask owner) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
