/*
 * Volley error listener that does nothing on failure; the Mainfragment argument is unused, so the
 * screen stays as it was.
 */
package app.ui.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.fragment.Mainfragment;

public class EmptyPinChangeCallback implements Response.ErrorListener {
    public EmptyPinChangeCallback(Mainfragment p){}
    @Override
    public void onErrorResponse(VolleyError error) {}
}
