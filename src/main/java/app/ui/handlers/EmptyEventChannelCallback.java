/*
 * Volley error listener that ignores every error; the Mainfragment argument is neither stored nor
 * used, so a failure changes nothing on screen.
 */
package app.ui.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import tv.ralnemex.android.fragment.Mainfragment;

public class EmptyEventChannelCallback implements Response.ErrorListener {
    public EmptyEventChannelCallback(Mainfragment p){}
    @Override
    public void onErrorResponse(VolleyError error) {}
}
