/*
 * Volley error listener for Validity's request; the owner is dropped, so a failed check never
 * opens MyAlertDialog.
 */
package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.services.Validity;

/**
 * Error listener of the validate request; errors are ignored.
 */
public class SFavRemovedListener implements Response.ErrorListener {
    public SFavRemovedListener(Validity owner) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
